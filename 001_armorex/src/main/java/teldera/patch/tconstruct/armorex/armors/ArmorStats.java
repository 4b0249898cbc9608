/*
 * Declares and registers this mod's armor tool stats. Each field is built when the class is first
 * initialised and passed to ToolStats.register, and the returned stat is kept so that modules can
 * read it from a tool's stats. PLATING_STAT only re-exports the stat owned by PlatingModule, so
 * reading it initialises that class first.
 */
package teldera.patch.tconstruct.armorex.armors;

import teldera.patch.tconstruct.armorex.armors.modules.PlatingModule;

import slimeknights.tconstruct.common.TinkerTags;
import slimeknights.tconstruct.library.tools.stat.FloatToolStat;
import slimeknights.tconstruct.library.tools.stat.ToolStatId;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

public class ArmorStats {
    /**
     * Builds ids in the tconarmorex namespace, so "armor_strength" becomes
     * tconarmorex:armor_strength.
     */
    public static ToolStatId createId(String name) {
        return new ToolStatId("tconarmorex", name);
    }

    public static FloatToolStat PLATING_STAT = PlatingModule.PLATING_STAT;
    /**
     * The float stats here share one colour value, default to 0, are clamped to 0..1024 and apply
     * only to items in the armor tag.
     */
    public static FloatToolStat ARMOR_STRENGTH = ToolStats.register(
            new FloatToolStat(
                    createId("armor_strength"),
                    0xFF8547CC,
                    0f,
                    0f,
                    1024f,
                    TinkerTags.Items.ARMOR
            )
    );
    public static FloatToolStat PRE_REDUCTION = ToolStats.register(
            new FloatToolStat(
                    createId("pre_reduction"),
                    0xFF8547CC,
                    0f,
                    0f,
                    1024f,
                    TinkerTags.Items.ARMOR
            )
    );
    public static FloatToolStat POST_REDUCTION = ToolStats.register(
            new FloatToolStat(
                    createId("post_reduction"),
                    0xFF8547CC,
                    0f,
                    0f,
                    1024f,
                    TinkerTags.Items.ARMOR
            )
    );
    /**
     * Uses the percent subclass, so its range is fixed at 0..1 instead of being passed here.
     */
    public static PercentToolStat PROTECTION = ToolStats.register(
            new PercentToolStat(
                    createId("protection"),
                    0xFF8547CC,
                    0f,
                    TinkerTags.Items.ARMOR
            )
    );
    public static FloatToolStat SPEED_PENALTY = ToolStats.register(
            new FloatToolStat(
                    createId("speed_penalty"),
                    0xFF8547CC,
                    0f,
                    0f,
                    1024f,
                    TinkerTags.Items.ARMOR
            )
    );
}
