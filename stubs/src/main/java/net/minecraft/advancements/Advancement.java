// Stand-in for Minecraft's Advancement, written from the mod's calls: an id, a parent, an optional
// display, criteria and their requirements; written to and read from the data packs' JSON.
package net.minecraft.advancements;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

public class Advancement {
    private final ResourceLocation id;
    @Nullable
    private final ResourceLocation parent;
    @Nullable
    private final JsonObject display;
    private final Map<String, JsonObject> criteria;
    private final List<List<String>> requirements;

    private Advancement(ResourceLocation id, @Nullable ResourceLocation parent, @Nullable JsonObject display,
                        Map<String, JsonObject> criteria, List<List<String>> requirements) {
        this.id = id;
        this.parent = parent;
        this.display = display;
        this.criteria = criteria;
        this.requirements = requirements;
    }

    public ResourceLocation getId() {
        return id;
    }

    /**
     * Only the criterion names come back here; Minecraft's Advancement returns a map from each
     * name to its criterion.
     */
    public Set<String> getCriteria() {
        return criteria.keySet();
    }

    public JsonObject serializeToJson() {
        JsonObject json = new JsonObject();
        if (parent != null) json.addProperty("parent", parent.toString());
        if (display != null) json.add("display", display);
        JsonObject crit = new JsonObject();
        criteria.forEach(crit::add);
        json.add("criteria", crit);
        JsonArray req = new JsonArray();
        for (List<String> any : requirements) {
            JsonArray group = new JsonArray();
            any.forEach(group::add);
            req.add(group);
        }
        json.add("requirements", req);
        return json;
    }

    /**
     * Criteria and display are kept as raw JSON and requirements are not checked against the
     * criteria, whereas Minecraft's Builder.fromJson rejects unknown triggers and any criterion
     * missing from, or unknown to, the requirements.
     */
    public static Advancement fromJson(ResourceLocation id, JsonObject json) {
        ResourceLocation parent = json.has("parent") ? new ResourceLocation(json.get("parent").getAsString()) : null;
        Map<String, JsonObject> criteria = new LinkedHashMap<>();
        json.getAsJsonObject("criteria").entrySet().forEach(e -> criteria.put(e.getKey(), e.getValue().getAsJsonObject()));
        List<List<String>> requirements = new ArrayList<>();
        if (json.has("requirements")) {
            for (JsonElement group : json.getAsJsonArray("requirements")) {
                List<String> any = new ArrayList<>();
                group.getAsJsonArray().forEach(e -> any.add(e.getAsString()));
                requirements.add(any);
            }
        } else {
            requirements.addAll(RequirementsStrategy.f_15978_.createRequirements(criteria.keySet()));
        }
        return new Advancement(id, parent, json.getAsJsonObject("display"), criteria, requirements);
    }

    public static class Builder {
        private ResourceLocation parent;
        private JsonObject display;
        private final Map<String, JsonObject> criteria = new LinkedHashMap<>();
        private RequirementsStrategy strategy = RequirementsStrategy.f_15978_;

        /** advancement() */
        public static Builder m_138353_() {
            return new Builder();
        }

        /** parent */
        public Builder m_138398_(Advancement parent) {
            this.parent = parent.getId();
            return this;
        }

        /** display */
        public Builder m_138362_(ItemStack icon, Component title, Component description, @Nullable ResourceLocation background,
                                 FrameType frame, boolean showToast, boolean announceChat, boolean hidden) {
            JsonObject json = new JsonObject();
            JsonObject iconJson = new JsonObject();
            iconJson.addProperty("item", String.valueOf(BuiltInRegistries.f_257033_.m_7981_(icon.m_41720_())));
            if (icon.getTag() != null) iconJson.addProperty("nbt", icon.getTag().toString());
            json.add("icon", iconJson);
            json.add("title", text(title));
            json.add("description", text(description));
            if (background != null) json.addProperty("background", background.toString());
            json.addProperty("frame", frame.getName());
            json.addProperty("show_toast", showToast);
            json.addProperty("announce_to_chat", announceChat);
            json.addProperty("hidden", hidden);
            this.display = json;
            return this;
        }

        /**
         * Keeps only a translation key or the plain string, so style, arguments and siblings are
         * dropped, unlike Minecraft's component serializer, which writes the whole component.
         */
        private static JsonObject text(Component component) {
            JsonObject json = new JsonObject();
            if (component instanceof MutableComponent m && m.getKey() != null) {
                json.addProperty("translate", m.getKey());
            } else {
                json.addProperty("text", component.getString());
            }
            return json;
        }

        /** addCriterion */
        public Builder m_138386_(String name, CriterionTriggerInstance trigger) {
            criteria.put(name, trigger.serializeToJson());
            return this;
        }

        /** requirements */
        public Builder m_138360_(RequirementsStrategy strategy) {
            this.strategy = strategy;
            return this;
        }

        /** build */
        public Advancement m_138403_(ResourceLocation id) {
            return new Advancement(id, parent, display, new LinkedHashMap<>(criteria), strategy.createRequirements(criteria.keySet()));
        }
    }
}
