// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.tools.stat.ToolStats, written from the project's calls.
package slimeknights.tconstruct.library.tools.stat;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

import slimeknights.tconstruct.common.TinkerTags;

/**
 * Registry of tool stats by id, and Tinkers' own stats.
 */
public class ToolStats {
    private static final Map<ResourceLocation, IToolStat<?>> STATS = new LinkedHashMap<>();

    /**
     * Only these four of Tinkers' stats are declared here, while the library's ToolStats declares
     * many more, such as attack damage and mining speed.
     */
    public static final FloatToolStat DURABILITY = register(new FloatToolStat(name("durability"), 0xFF47CC47, 1, 1, Integer.MAX_VALUE, TinkerTags.Items.DURABILITY));
    public static final FloatToolStat ARMOR = register(new FloatToolStat(name("armor"), 0xFF8547CC, 0, 0, 30, TinkerTags.Items.ARMOR));
    public static final FloatToolStat ARMOR_TOUGHNESS = register(new FloatToolStat(name("armor_toughness"), 0xFF8547CC, 0, 0, 20, TinkerTags.Items.ARMOR));
    public static final FloatToolStat KNOCKBACK_RESISTANCE = register(new FloatToolStat(name("knockback_resistance"), 0xFF8547CC, 0, 0, 1, TinkerTags.Items.ARMOR));

    private static ToolStatId name(String path) {
        return new ToolStatId("tconstruct", path);
    }

    /** Registers a stat under its id; ids must be unique. */
    public static <T extends IToolStat<?>> T register(T stat) {
        IToolStat<?> old = STATS.putIfAbsent(stat.getName(), stat);
        if (old != null) {
            throw new IllegalArgumentException("Tool stat " + stat.getName() + " registered twice");
        }
        return stat;
    }

    @Nullable
    public static IToolStat<?> getToolStat(ResourceLocation id) {
        return STATS.get(id);
    }
}
