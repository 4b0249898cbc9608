package teldera.patch.tconstruct.armorex.armors.stats.i;

import slimeknights.tconstruct.library.materials.stats.IRepairableMaterialStats;

/**
 * Per-slot base parts (cast, massive cast, frame, plating). Durability is an absolute integer read
 * through DURABILITY_FIELD, the field shared with Tinkers' repairable stats, and each record
 * carries the slot type it was loaded for.
 */
public interface IArmorBaseMaterialStats extends IRepairableMaterialStats, IArmorMaterialStats {
}
