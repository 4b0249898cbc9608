// Stand-in for Minecraft's CriterionTriggerInstance, written from the mod's calls.
package net.minecraft.advancements;

import com.google.gson.JsonObject;

public interface CriterionTriggerInstance {
    /** The criterion as the advancement file holds it: trigger id and conditions. */
    JsonObject serializeToJson();
}
