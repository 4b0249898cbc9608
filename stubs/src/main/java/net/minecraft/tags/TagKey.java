// Stand-in for Minecraft's TagKey, written from the mod's calls: a named tag of one registry. Its
// contents come from the data packs (standin.Tags).
package net.minecraft.tags;

import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

import standin.Tags;

public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    /** create */
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /** Whether the element, or one of the tags it is said to be in, is in this tag, nested tags expanded. */
    public boolean contains(ResourceLocation element, Set<TagKey<T>> elementTags) {
        return Tags.contains(this, element, elementTags);
    }

    @Override
    public String toString() {
        return "TagKey[" + registry.location() + " / " + location + "]";
    }
}
