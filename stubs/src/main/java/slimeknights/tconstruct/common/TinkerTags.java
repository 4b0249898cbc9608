// Stand-in for Tinkers' Construct's slimeknights.tconstruct.common.TinkerTags, written from the mod's calls.
package slimeknights.tconstruct.common;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Item;

/**
 * Tinkers' item tags; their contents come from the data packs (standin.Tags).
 */
public class TinkerTags {
    private TinkerTags() {}

    public static class Items {
        public static final TagKey<Item> ARMOR = tag("modifiable/armor");
        public static final TagKey<Item> DURABILITY = tag("modifiable/durability");

        private static TagKey<Item> tag(String name) {
            return TagKey.m_203882_(Registries.ITEM, new ResourceLocation("tconstruct", name));
        }
    }
}
