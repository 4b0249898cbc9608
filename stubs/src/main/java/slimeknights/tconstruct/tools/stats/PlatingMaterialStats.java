// Stand-in for Tinkers' Construct's slimeknights.tconstruct.tools.stats.PlatingMaterialStats, written from the mod's calls.
package slimeknights.tconstruct.tools.stats;

import slimeknights.tconstruct.library.materials.stats.IMaterialStats;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;

/** Tinkers' own armor plating stat types, one per slot (tconstruct:plating_&lt;slot&gt;); the mod reads only their ids. */
public final class PlatingMaterialStats {
    public static final MaterialStatType<IMaterialStats> HELMET = makeType("plating_helmet");
    public static final MaterialStatType<IMaterialStats> CHESTPLATE = makeType("plating_chestplate");
    public static final MaterialStatType<IMaterialStats> LEGGINGS = makeType("plating_leggings");
    public static final MaterialStatType<IMaterialStats> BOOTS = makeType("plating_boots");

    private PlatingMaterialStats() {}

    private static MaterialStatType<IMaterialStats> makeType(String name) {
        return new MaterialStatType<>(new MaterialStatsId("tconstruct", name), (IMaterialStats) null, null);
    }
}
