// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.materials.stats.IRepairableMaterialStats, written from the mod's calls.
package slimeknights.tconstruct.library.materials.stats;

import slimeknights.mantle.data.loadable.field.LoadableField;
import slimeknights.mantle.data.loadable.primitive.IntLoadable;

/** Material stats that carry a durability. */
public interface IRepairableMaterialStats extends IMaterialStats {
    /** The required "durability" field shared by such stats. */
    LoadableField<Integer, IRepairableMaterialStats> DURABILITY_FIELD = IntLoadable.ANY_SHORT.requiredField("durability", IRepairableMaterialStats::durability);

    /** Durability these stats give. */
    int durability();
}
