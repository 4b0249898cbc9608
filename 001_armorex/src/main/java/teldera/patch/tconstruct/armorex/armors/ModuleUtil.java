/*
 * Holds three shared formulas resolved from default resources through TCAE.get. Each one is looked
 * up once, when the class is first initialised, and then reused by every caller.
 */
package teldera.patch.tconstruct.armorex.armors;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.respchain.FormulaUtil;
import teldera.util.formula.IFormula;

public class ModuleUtil {
    public static final IFormula PLATING_BONUS_FORMULA = FormulaUtil.resolve(TCAE.get("default/plating/stat_bonus"));
    public static final IFormula LATTICE_BONUS_FORMULA = FormulaUtil.resolve(TCAE.get("default/crystal_lattice/stat_bonus"));
    public static final IFormula DURABILITY_DAMAGE_SHARE_RATIO = FormulaUtil.resolve(TCAE.get("default/generic/durability_damage_share_ratio"));
}
