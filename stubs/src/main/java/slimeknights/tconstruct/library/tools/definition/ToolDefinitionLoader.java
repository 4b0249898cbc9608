// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.tools.definition.ToolDefinitionLoader, written from the mod's calls.
package slimeknights.tconstruct.library.tools.definition;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.Item;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.tools.part.ToolPartItem;

/**
 * Loads tool definitions from data/&lt;ns&gt;/tinkering/tool_definitions/. A file is
 * {"parts": [{"item": id} or {"stat_type": id}, optional "scale"], "stats": {stat id: value}, "traits": [{"name", "level"}]}.
 */
public class ToolDefinitionLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("tconstruct/ToolDefinitionLoader");
    private static final ToolDefinitionLoader INSTANCE = new ToolDefinitionLoader();

    private Map<ResourceLocation, ToolDefinitionData> data = Map.of();

    public static ToolDefinitionLoader getInstance() {
        return INSTANCE;
    }

    /** Replaces every definition's data with the files in map (key = definition id). A broken file is logged and skipped. */
    public void apply(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller profiler) {
        // This class extends no reload listener, unlike Tinkers' Construct's loader, which is a
        // SimpleJsonResourceReloadListener, so apply runs only when some caller hands it the
        // files.
        Map<ResourceLocation, ToolDefinitionData> loaded = new HashMap<>();
        for (Map.Entry<ResourceLocation, JsonElement> entry : map.entrySet()) {
            try {
                loaded.put(entry.getKey(), read(entry.getValue().getAsJsonObject()));
            } catch (RuntimeException e) {
                LOGGER.error("Failed to load tool definition {}", entry.getKey(), e);
            }
        }
        data = loaded;
        LOGGER.info("Loaded {} tool definitions", loaded.size());
    }

    /** The loaded data for that id, or {@link ToolDefinitionData#EMPTY}. */
    public ToolDefinitionData getData(ResourceLocation id) {
        return data.getOrDefault(id, ToolDefinitionData.EMPTY);
    }

    private static ToolDefinitionData read(JsonObject json) {
        List<ToolDefinition.Part> parts = new ArrayList<>();
        if (json.has("parts")) {
            for (JsonElement element : json.getAsJsonArray("parts")) {
                JsonObject part = element.getAsJsonObject();
                float scale = part.has("scale") ? part.get("scale").getAsFloat() : 1f;
                MaterialStatsId statType;
                if (part.has("stat_type")) {
                    statType = new MaterialStatsId(part.get("stat_type").getAsString());
                } else if (part.has("item")) {
                    ResourceLocation itemId = new ResourceLocation(part.get("item").getAsString());
                    Item item = BuiltInRegistries.f_257033_.get(itemId);
                    if (!(item instanceof ToolPartItem partItem)) {
                        LOGGER.warn("Skipping tool part {}: not a registered tool part", itemId);
                        continue;
                    }
                    statType = partItem.getStatType();
                } else {
                    throw new JsonSyntaxException("Tool part needs \"item\" or \"stat_type\"");
                }
                parts.add(new ToolDefinition.Part(statType, scale));
            }
        }
        Map<ResourceLocation, Float> stats = new LinkedHashMap<>();
        if (json.has("stats")) {
            for (Map.Entry<String, JsonElement> stat : json.getAsJsonObject("stats").entrySet()) {
                stats.put(new ResourceLocation(stat.getKey()), stat.getValue().getAsFloat());
            }
        }
        List<ModifierEntry> traits = new ArrayList<>();
        if (json.has("traits")) {
            for (JsonElement element : json.getAsJsonArray("traits")) {
                traits.add(readModifierEntry(element.getAsJsonObject()));
            }
        }
        return new ToolDefinitionData(List.copyOf(parts), Map.copyOf(stats), List.copyOf(traits));
    }

    /** Reads {"name": "ns:modifier", "level": n (default 1)}. */
    static ModifierEntry readModifierEntry(JsonObject json) {
        int level = json.has("level") ? json.get("level").getAsInt() : 1;
        return new ModifierEntry(new ModifierId(new ResourceLocation(json.get("name").getAsString())), level);
    }
}
