// Stand-in for Minecraft's ItemPredicate, written from the mod's calls: matches any of some items.
package net.minecraft.advancements.critereon;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

/**
 * Only a list of items exists here; Minecraft's ItemPredicate also holds tag, count, durability,
 * enchantment, potion and NBT conditions.
 */
public class ItemPredicate {
    private final List<Item> items;

    private ItemPredicate(List<Item> items) {
        this.items = items;
    }

    public JsonObject serializeToJson() {
        JsonObject json = new JsonObject();
        JsonArray array = new JsonArray();
        items.forEach(item -> array.add(String.valueOf(BuiltInRegistries.f_257033_.m_7981_(item))));
        json.add("items", array);
        return json;
    }

    public static class Builder {
        private final List<Item> items = new ArrayList<>();

        /** item() */
        public static Builder m_45068_() {
            return new Builder();
        }

        /** of(ItemLike...) */
        public Builder m_151445_(ItemLike... items) {
            for (ItemLike item : items) this.items.add(item.m_5456_());
            return this;
        }

        /** build */
        public ItemPredicate m_45077_() {
            return new ItemPredicate(List.copyOf(items));
        }
    }
}
