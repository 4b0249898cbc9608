// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.tools.layout.StationSlotLayoutLoader, written from the mod's calls.
package slimeknights.tconstruct.library.tools.layout;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** Loads the tinker station layouts from data/&lt;ns&gt;/tinkering/station_layouts/. */
public class StationSlotLayoutLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("tconstruct/StationSlotLayoutLoader");
    private static final StationSlotLayoutLoader INSTANCE = new StationSlotLayoutLoader();

    private Map<ResourceLocation, StationSlotLayout> layouts = Map.of();

    public static StationSlotLayoutLoader getInstance() {
        return INSTANCE;
    }

    /** Replaces the loaded layouts with the ones in map (key = layout id). A broken file is logged and skipped. */
    public void apply(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller profiler) {
        Map<ResourceLocation, StationSlotLayout> loaded = new HashMap<>();
        for (Map.Entry<ResourceLocation, JsonElement> entry : map.entrySet()) {
            try {
                loaded.put(entry.getKey(), StationSlotLayout.fromJson(entry.getKey(), entry.getValue().getAsJsonObject()));
            } catch (RuntimeException e) {
                LOGGER.error("Failed to load station layout {}", entry.getKey(), e);
            }
        }
        layouts = loaded;
        LOGGER.info("Loaded {} station layouts", loaded.size());
    }

    /** The layout with that id, or null. */
    @Nullable
    public StationSlotLayout get(ResourceLocation id) {
        return layouts.get(id);
    }

    /** Every loaded layout by sort index. */
    public List<StationSlotLayout> getSortedLayouts() {
        List<StationSlotLayout> list = new ArrayList<>(layouts.values());
        list.sort(Comparator.comparingInt(StationSlotLayout::getSortIndex));
        return list;
    }
}
