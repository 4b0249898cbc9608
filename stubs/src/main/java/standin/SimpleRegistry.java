// Part of the stand-in host: one registry of values by id, serving both Minecraft's Registry and
// Forge's IForgeRegistry views.
package standin;

import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.IForgeRegistry;

public class SimpleRegistry<T> implements Registry<T>, IForgeRegistry<T> {
    private static final Map<ResourceKey<?>, SimpleRegistry<?>> BY_KEY = new HashMap<>();

    private final ResourceKey<? extends Registry<T>> key;
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();
    private final Map<T, ResourceLocation> ids = new IdentityHashMap<>();

    public SimpleRegistry(ResourceKey<? extends Registry<T>> key) {
        this.key = key;
        BY_KEY.put(key, this);
    }

    public static SimpleRegistry<?> byKey(ResourceKey<?> key) {
        return BY_KEY.get(key);
    }

    /** getKey */
    public ResourceLocation m_7981_(T value) {
        return ids.get(value);
    }

    public T get(ResourceLocation id) {
        return byId.get(id);
    }

    @Override
    public T getValue(ResourceLocation id) {
        return byId.get(id);
    }

    /**
     * Registration stays open for the whole run because nothing here freezes the registry, unlike
     * Minecraft's registries, which throw once frozen.
     */
    public void register(ResourceLocation id, T value) {
        if (byId.containsKey(id)) {
            throw new IllegalStateException("Duplicate registration " + id + " in " + key.location());
        }
        byId.put(id, value);
        ids.put(value, id);
    }

    public Set<ResourceLocation> keySet() {
        return Collections.unmodifiableSet(byId.keySet());
    }

    public Set<Map.Entry<ResourceLocation, T>> entrySet() {
        return Collections.unmodifiableSet(byId.entrySet());
    }

    @Override
    public ResourceKey<? extends Registry<T>> key() {
        return key;
    }
}
