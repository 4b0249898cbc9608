// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.materials.traits.MaterialTraitsManager, written from the mod's calls.
package slimeknights.tconstruct.library.materials.traits;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierId;

/**
 * Loads material traits from data/&lt;ns&gt;/tinkering/materials/traits/&lt;material&gt;.json:
 * {"default_traits": [{"name": "ns:modifier", "level": 1}], "stat_type_traits": {"&lt;stat type id&gt;": [{"name", "level"}]}}.
 */
public class MaterialTraitsManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("tconstruct/MaterialTraitsManager");
    public static final Gson GSON = new Gson();

    private Map<ResourceLocation, MaterialTraits> traits = Map.of();
    private boolean loaded = false;

    /** Parses every file (key = material id) into a builder, then builds them in finishLoad. */
    public void apply(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller profiler) {
        // This stub calls parse once per material with a single JSON element. Tinkers' Construct's
        // manager is a merging JSON loader: it reads the file for a material from each data pack
        // into one shared builder, then calls finishLoad.
        Map<ResourceLocation, MaterialTraits.Builder> builders = new HashMap<>();
        for (Map.Entry<ResourceLocation, JsonElement> entry : map.entrySet()) {
            try {
                MaterialTraits.Builder builder = new MaterialTraits.Builder();
                parse(builder, entry.getKey(), entry.getValue());
                builders.put(entry.getKey(), builder);
            } catch (RuntimeException e) {
                LOGGER.error("Failed to load traits for material {}", entry.getKey(), e);
            }
        }
        finishLoad(builders, manager);
    }

    /** Reads one material's traits into builder. */
    public void parse(MaterialTraits.Builder builder, ResourceLocation id, JsonElement json) {
        JsonObject obj = json.getAsJsonObject();
        if (obj.has("default_traits")) {
            builder.setDefaultTraits(readList(obj.get("default_traits")));
        }
        if (obj.has("stat_type_traits")) {
            for (Map.Entry<String, JsonElement> entry : obj.getAsJsonObject("stat_type_traits").entrySet()) {
                builder.setTraits(new MaterialStatsId(entry.getKey()), readList(entry.getValue()));
            }
        }
    }

    private static List<ModifierEntry> readList(JsonElement json) {
        List<ModifierEntry> list = new ArrayList<>();
        for (JsonElement element : json.getAsJsonArray()) {
            JsonObject entry = element.getAsJsonObject();
            int level = entry.has("level") ? entry.get("level").getAsInt() : 1;
            list.add(new ModifierEntry(new ModifierId(new ResourceLocation(entry.get("name").getAsString())), level));
        }
        return list;
    }

    /** Builds every builder left in map and keeps the result as the loaded traits. */
    public void finishLoad(Map<ResourceLocation, MaterialTraits.Builder> map, ResourceManager manager) {
        Map<ResourceLocation, MaterialTraits> built = new HashMap<>();
        map.forEach((id, builder) -> built.put(id, builder.build()));
        traits = built;
        loaded = true;
        LOGGER.info("Loaded traits for {} materials", built.size());
    }

    /** The traits of that material, or null. */
    @Nullable
    public MaterialTraits getTraits(ResourceLocation material) {
        return traits.get(material);
    }

    /** True once apply has run. */
    public boolean isLoaded() {
        return loaded;
    }
}
