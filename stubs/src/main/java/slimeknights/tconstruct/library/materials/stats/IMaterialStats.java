// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.materials.stats.IMaterialStats, written from the mod's calls.
package slimeknights.tconstruct.library.materials.stats;

import java.util.List;

import net.minecraft.network.chat.Component;

import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;

/** Stats of one material for one stat type (one kind of part). */
public interface IMaterialStats {
    /** The type these stats belong to. */
    MaterialStatType<?> getType();

    /** Id of {@link #getType()}. */
    default MaterialStatsId getIdentifier() {
        return getType().getId();
    }

    /** One line per stat, with its value. */
    List<Component> getLocalizedInfo();

    /** One description per line of {@link #getLocalizedInfo()}, in the same order. */
    List<Component> getLocalizedDescriptions();

    /** Adds these stats to a tool being built; scale is the part's weight in the tool definition. */
    void apply(ModifierStatsBuilder builder, float scale);
}
