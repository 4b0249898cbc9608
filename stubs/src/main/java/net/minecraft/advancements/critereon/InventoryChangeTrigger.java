// Stand-in for Minecraft's InventoryChangeTrigger, written from the mod's calls: met when the
// inventory holds an item for each predicate.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.world.level.ItemLike;

public class InventoryChangeTrigger {
    public static class TriggerInstance implements CriterionTriggerInstance {
        private final ItemPredicate[] predicates;

        private TriggerInstance(ItemPredicate[] predicates) {
            this.predicates = predicates;
        }

        /** hasItems(ItemPredicate...) */
        public static TriggerInstance m_43197_(ItemPredicate... predicates) {
            return new TriggerInstance(predicates);
        }

        /** hasItems(ItemLike...): one predicate per item. */
        public static TriggerInstance m_43199_(ItemLike... items) {
            ItemPredicate[] predicates = new ItemPredicate[items.length];
            for (int i = 0; i < items.length; i++) {
                predicates[i] = ItemPredicate.Builder.m_45068_().m_151445_(items[i]).m_45077_();
            }
            return new TriggerInstance(predicates);
        }

        /**
         * Only the items list is written here; Minecraft's trigger instance also carries player
         * and slot-count conditions.
         */
        @Override
        public JsonObject serializeToJson() {
            JsonObject json = new JsonObject();
            json.addProperty("trigger", "minecraft:inventory_changed");
            JsonArray items = new JsonArray();
            for (ItemPredicate predicate : predicates) items.add(predicate.serializeToJson());
            JsonObject conditions = new JsonObject();
            conditions.add("items", items);
            json.add("conditions", conditions);
            return json;
        }
    }
}
