/*
 * Holds the six stats a material contributes through the armor_plate stat type: the mail set plus
 * a pre-reduction value. LOADABLE reads them from data, and TYPE pairs that loader with an
 * all-zero default. getLocalizedInfo and DESCRIPTION give matching tooltip lines. apply writes the
 * values into a ModifierStatsBuilder, scaled by the caller's factor: durability and armor are
 * applied as percent boosts, while strength, toughness, reduction and protection go through
 * Util.updateStat.
 */
package teldera.patch.tconstruct.armorex.armors.stats;

import java.util.List;

import net.minecraft.network.chat.Component;

import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.armors.ArmorStats;
import teldera.patch.tconstruct.armorex.armors.stats.i.IArmorMailleMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.i.IArmorPlatingMaterialStats;

import org.jetbrains.annotations.NotNull;

import slimeknights.mantle.data.loadable.field.LoadableField;
import slimeknights.mantle.data.loadable.primitive.FloatLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.tools.stat.IToolStat;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

public record ArmorPlateMaterialStats(float durability, float armor, float armorStrength, float armorToughness,
                                      float reduction, float protection) implements IArmorPlatingMaterialStats, IArmorMailleMaterialStats{
    /**
     * Reduction is read with FROM_ZERO and protection with PERCENT, each falling back to 0 when
     * its key is absent.
     */
    private static final LoadableField<Float, ArmorPlateMaterialStats> REDUCTION = FloatLoadable.FROM_ZERO.defaultField("reduction", 0F, ArmorPlateMaterialStats::reduction);
    private static final LoadableField<Float, ArmorPlateMaterialStats> PROTECTION = FloatLoadable.PERCENT.defaultField("protection", 0F, ArmorPlateMaterialStats::protection);
    /**
     * The constructor receives these values positionally, so field order must match the record
     * components, with reduction before protection in both.
     */
    private static final RecordLoadable<ArmorPlateMaterialStats> LOADABLE = RecordLoadable.create(DURABILITY , ARMOR, ARMOR_STRENGTH, ARMOR_TOUGHNESS, REDUCTION, PROTECTION, ArmorPlateMaterialStats::new);
    private static final List<Component> DESCRIPTION = List.of(
            DURABILITY_TOOLTIP,
            ARMOR_TOOLTIP,
            ArmorStats.ARMOR_STRENGTH.getDescription(),
            ToolStats.ARMOR_TOUGHNESS.getDescription(),
            ArmorStats.PRE_REDUCTION.getDescription(),
            ArmorStats.PROTECTION.getDescription()
    );

    public static final MaterialStatsId ID = new MaterialStatsId("tconarmorex", "armor_plate");
    /**
     * The default instance built here has every stat at 0.
     */
    public static final MaterialStatType<ArmorPlateMaterialStats> TYPE = new MaterialStatType<>(ID, new ArmorPlateMaterialStats(0,0,0,0,0,0), LOADABLE);

    @Override
    @NotNull
    public MaterialStatType<?> getType() {
        return TYPE;
    }

    @Override
    public @NotNull List<Component> getLocalizedInfo() {
        // Keep this order in step with DESCRIPTION so the reduction line pairs with the
        // PRE_REDUCTION explanation.
        return List.of(
                IToolStat.formatColoredPercentBoost(DURABILITY_PREFIX, durability),
                IToolStat.formatColoredPercentBoost(ARMOR_PREFIX, armor),
                ArmorStats.ARMOR_STRENGTH.formatValue(armorStrength),
                ToolStats.ARMOR_TOUGHNESS.formatValue(armorToughness),
                ArmorStats.PRE_REDUCTION.formatValue(reduction),
                ArmorStats.PROTECTION.percentValue(protection)
        );
    }

    @Override
    public @NotNull List<Component> getLocalizedDescriptions() {
        return DESCRIPTION;
    }

    @Override
    public void apply(@NotNull ModifierStatsBuilder builder, float scale) {
        ToolStats.DURABILITY.percent(builder, durability * scale);
        // Scale multiplies the stored boost first, so armor 0.3 at scale 0.5 passes 0.15 to
        // percent.
        ToolStats.ARMOR.percent(builder, armor*scale);

        Util.updateStat(ArmorStats.ARMOR_STRENGTH, builder, armorStrength, scale);
        Util.updateStat(ToolStats.ARMOR_TOUGHNESS, builder, armorToughness, scale);
        Util.updateStat(ArmorStats.PRE_REDUCTION, builder, reduction, scale);
        Util.updateStat(ArmorStats.PROTECTION, builder, protection, scale);
    }
}
