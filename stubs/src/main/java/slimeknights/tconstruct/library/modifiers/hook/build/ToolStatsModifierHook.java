// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.modifiers.hook.build.ToolStatsModifierHook, written for the stand-in's
// stat_boost and stat_copy modules (the project does not call it).
package slimeknights.tconstruct.library.modifiers.hook.build;

import java.util.Collection;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;

/**
 * Lets a modifier change a tool's stats while they are rebuilt.
 */
public interface ToolStatsModifierHook {
    void addToolStats(IToolStackView tool, ModifierEntry modifier, ModifierStatsBuilder builder);

    /** Runs every hook in order. */
    record AllMerger(Collection<ToolStatsModifierHook> modules) implements ToolStatsModifierHook {
        @Override
        public void addToolStats(IToolStackView tool, ModifierEntry modifier, ModifierStatsBuilder builder) {
            for (ToolStatsModifierHook module : modules) {
                module.addToolStats(tool, modifier, builder);
            }
        }
    }
}
