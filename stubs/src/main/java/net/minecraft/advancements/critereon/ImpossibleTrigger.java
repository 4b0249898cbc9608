// Stand-in for Minecraft's ImpossibleTrigger, written from the mod's calls: a criterion only code
// grants.
package net.minecraft.advancements.critereon;

import com.google.gson.JsonObject;

import net.minecraft.advancements.CriterionTriggerInstance;

public class ImpossibleTrigger {
    public static class TriggerInstance implements CriterionTriggerInstance {
        @Override
        public JsonObject serializeToJson() {
            JsonObject json = new JsonObject();
            json.addProperty("trigger", "minecraft:impossible");
            return json;
        }
    }
}
