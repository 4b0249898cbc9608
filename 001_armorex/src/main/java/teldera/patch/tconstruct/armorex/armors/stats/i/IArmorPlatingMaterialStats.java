package teldera.patch.tconstruct.armorex.armors.stats.i;

/**
 * Parts whose armor strength and toughness are absolute values added to the tool (cast, massive
 * cast, plating, armor plate, armor mail).
 */
public interface IArmorPlatingMaterialStats extends IArmorMaterialStats {
}
