// Stand-in for Minecraft's Registry, written from the mod's calls: ids to values and back.
package net.minecraft.core;

import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public interface Registry<T> {
    /** getKey: the id of a value, null when it is not registered. */
    ResourceLocation m_7981_(T value);

    T get(ResourceLocation id);

    void register(ResourceLocation id, T value);

    Set<ResourceLocation> keySet();

    Set<Map.Entry<ResourceLocation, T>> entrySet();

    ResourceKey<? extends Registry<T>> key();
}
