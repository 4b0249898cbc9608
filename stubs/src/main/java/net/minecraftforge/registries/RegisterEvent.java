// Stand-in for Forge's RegisterEvent, written from the mod's calls: posted on the mod bus once for
// each registry; deferred registers fill that registry when it is theirs.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraftforge.eventbus.api.Event;

import standin.SimpleRegistry;

public class RegisterEvent extends Event {
    private final SimpleRegistry<?> registry;

    public RegisterEvent(SimpleRegistry<?> registry) {
        this.registry = registry;
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registry.key();
    }
}
