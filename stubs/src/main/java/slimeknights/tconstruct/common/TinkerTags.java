// Stand-in for Tinkers' Construct's slimeknights.tconstruct.common.TinkerTags, written from the mod's calls.
package slimeknights.tconstruct.common;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/**
 * Tinkers' item tags, and the item tag contents the host loads from the data packs (data/&lt;ns&gt;/tags/items/&lt;path&gt;.json).
 */
public class TinkerTags {
    /** Tag id -> the tag file's "values" ("ns:item" or "#ns:tag"), merged over every pack. */
    private static final Map<ResourceLocation, Set<String>> ITEM_TAGS = new ConcurrentHashMap<>();

    private TinkerTags() {}

    public static class Items {
        public static final TagKey<Item> ARMOR = tag("modifiable/armor");
        public static final TagKey<Item> DURABILITY = tag("modifiable/durability");

        private static TagKey<Item> tag(String name) {
            return TagKey.m_203882_(Registries.ITEM, new ResourceLocation("tconstruct", name));
        }
    }

    /** Adds values to an item tag (as listed under "values" in a tag file), after what earlier packs gave it. */
    public static void setItemTag(ResourceLocation tag, Collection<String> values) {
        ITEM_TAGS.computeIfAbsent(tag, id -> ConcurrentHashMap.newKeySet()).addAll(values);
    }

    /** Forgets every loaded item tag. */
    public static void clearItemTags() {
        ITEM_TAGS.clear();
    }

    /** True if the item is in the tag, directly or through a "#tag" reference. */
    public static boolean isIn(Item item, TagKey<Item> tag) {
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(item);
        return id != null && contains(tag.location(), id.toString(), new HashSet<>());
    }

    private static boolean contains(ResourceLocation tag, String itemId, Set<ResourceLocation> visited) {
        if (!visited.add(tag)) {
            return false;
        }
        for (String value : ITEM_TAGS.getOrDefault(tag, Set.of())) {
            if (value.startsWith("#") ? contains(new ResourceLocation(value.substring(1)), itemId, visited) : value.equals(itemId)) {
                return true;
            }
        }
        return false;
    }
}
