// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.modifiers.hook.display.DisplayNameModifierHook, written from the project's calls.
package slimeknights.tconstruct.library.modifiers.hook.display;

import java.util.Collection;

import javax.annotation.Nullable;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/**
 * Changes the name a modifier shows on a tool.
 */
public interface DisplayNameModifierHook {
    Component getDisplayName(IToolStackView tool, ModifierEntry entry, Component name, @Nullable RegistryAccess access);

    /** Each hook gets the name the previous one returned. */
    record AllMerger(Collection<DisplayNameModifierHook> modules) implements DisplayNameModifierHook {
        @Override
        public Component getDisplayName(IToolStackView tool, ModifierEntry entry, Component name, @Nullable RegistryAccess access) {
            for (DisplayNameModifierHook module : modules) {
                name = module.getDisplayName(tool, entry, name, access);
            }
            return name;
        }
    }
}
