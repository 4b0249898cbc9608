// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.modifiers.hook.display.TooltipModifierHook, written from the project's calls.
package slimeknights.tconstruct.library.modifiers.hook.display;

import java.util.Collection;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.TooltipFlag;

import slimeknights.mantle.client.TooltipKey;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/**
 * Adds a modifier's lines to a tool's tooltip.
 */
public interface TooltipModifierHook {
    void addTooltip(IToolStackView tool, @Nullable ModifierEntry modifier, @Nullable Player player, List<Component> tooltip, TooltipKey tooltipKey, TooltipFlag tooltipFlag);

    /** Runs every hook in order. */
    record AllMerger(Collection<TooltipModifierHook> modules) implements TooltipModifierHook {
        @Override
        public void addTooltip(IToolStackView tool, @Nullable ModifierEntry modifier, @Nullable Player player, List<Component> tooltip, TooltipKey tooltipKey, TooltipFlag tooltipFlag) {
            for (TooltipModifierHook module : modules) {
                module.addTooltip(tool, modifier, player, tooltip, tooltipKey, tooltipFlag);
            }
        }
    }
}
