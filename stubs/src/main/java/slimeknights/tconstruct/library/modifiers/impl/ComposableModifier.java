// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.modifiers.impl.ComposableModifier, written from the project's calls.
package slimeknights.tconstruct.library.modifiers.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.modifiers.util.ModifierLevelDisplay;
import slimeknights.tconstruct.library.module.ModuleHook;

/**
 * A modifier made of modules. Each module offers the hooks it lists as default hooks; a hook offered by one module is
 * that module, by several is their merge, by none is the hook's default instance.
 */
public class ComposableModifier extends BasicModifier {
    private final List<ModifierModule> modules;
    private final Map<ModuleHook<?>, Object> hooks = new HashMap<>();

    protected ComposableModifier(ModifierLevelDisplay levelDisplay, List<ModifierModule> modules) {
        super(levelDisplay);
        this.modules = List.copyOf(modules);
    }

    public static Builder builder() {
        return new Builder();
    }

    public List<ModifierModule> getModules() {
        return modules;
    }

    @Override
    public <T> T getHook(ModuleHook<T> hook) {
        @SuppressWarnings("unchecked")
        T found = (T) hooks.computeIfAbsent(hook, key -> {
            List<T> offered = new ArrayList<>();
            for (ModifierModule module : modules) {
                if (module.getDefaultHooks().contains(hook) && hook.isValid(module)) {
                    offered.add(hook.cast(module));
                }
            }
            return hook.merge(offered);
        });
        return found;
    }

    public static class Builder {
        private final List<ModifierModule> modules = new ArrayList<>();
        private ModifierLevelDisplay levelDisplay = ModifierLevelDisplay.DEFAULT;

        protected Builder() {}

        public Builder addModule(ModifierModule module) {
            modules.add(module);
            return this;
        }

        public Builder levelDisplay(ModifierLevelDisplay levelDisplay) {
            this.levelDisplay = levelDisplay;
            return this;
        }

        /** Nothing here reads where a modifier is listed, so the display is not kept. */
        public Builder tooltipDisplay(TooltipDisplay tooltipDisplay) {
            return this;
        }

        public ComposableModifier build() {
            return new ComposableModifier(levelDisplay, modules);
        }
    }
}
