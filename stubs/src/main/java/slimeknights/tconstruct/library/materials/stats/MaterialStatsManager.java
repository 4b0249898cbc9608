// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.materials.stats.MaterialStatsManager, written from the mod's calls.
package slimeknights.tconstruct.library.materials.stats;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Loads material stats from data/&lt;ns&gt;/tinkering/materials/stats/&lt;material&gt;.json:
 * {"stats": {"&lt;stat type id&gt;": {fields of that type}}}. Each entry is read by its registered type's loader.
 */
public class MaterialStatsManager {
    private static final Logger LOGGER = LoggerFactory.getLogger("tconstruct/MaterialStatsManager");

    private final Function<MaterialStatsId, MaterialStatType<?>> typeLookup;
    private Map<ResourceLocation, Map<MaterialStatsId, IMaterialStats>> materialStats = Map.of();
    private boolean loaded = false;

    public MaterialStatsManager(Function<MaterialStatsId, MaterialStatType<?>> typeLookup) {
        this.typeLookup = typeLookup;
    }

    /** Replaces the loaded stats with the files in map (key = material id). Broken entries and unknown types are logged and skipped. */
    public void apply(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, Map<MaterialStatsId, IMaterialStats>> loadedStats = new HashMap<>();
        for (Map.Entry<ResourceLocation, JsonElement> file : map.entrySet()) {
            ResourceLocation material = file.getKey();
            JsonObject root = file.getValue().getAsJsonObject();
            if (!root.has("stats")) {
                continue;
            }
            Map<MaterialStatsId, IMaterialStats> stats = new LinkedHashMap<>();
            for (Map.Entry<String, JsonElement> entry : root.getAsJsonObject("stats").entrySet()) {
                MaterialStatsId statsId = new MaterialStatsId(entry.getKey());
                MaterialStatType<?> type = typeLookup.apply(statsId);
                if (type == null) {
                    LOGGER.warn("Skipping stats {} of material {}: unknown stat type", statsId, material);
                    continue;
                }
                try {
                    stats.put(statsId, type.deserialize(entry.getValue().getAsJsonObject()));
                } catch (RuntimeException e) {
                    LOGGER.error("Failed to load stats {} of material {}", statsId, material, e);
                }
            }
            loadedStats.put(material, stats);
        }
        materialStats = loadedStats;
        loaded = true;
        LOGGER.info("Loaded stats for {} materials", loadedStats.size());
    }

    /** Stats of that type the material has, if it has them. */
    @SuppressWarnings("unchecked")
    public <T extends IMaterialStats> Optional<T> getStats(ResourceLocation material, MaterialStatsId statsId) {
        return Optional.ofNullable((T) materialStats.getOrDefault(material, Map.of()).get(statsId));
    }

    /** Every material with a stats file. */
    public Set<ResourceLocation> getAllMaterials() {
        return materialStats.keySet();
    }

    /** Materials that have stats of that type, sorted by id. */
    public List<ResourceLocation> getMaterialsWith(MaterialStatsId statsId) {
        return materialStats.entrySet().stream().filter(e -> e.getValue().containsKey(statsId)).map(Map.Entry::getKey).sorted().toList();
    }

    /** True once apply has run. */
    public boolean isLoaded() {
        return loaded;
    }
}
