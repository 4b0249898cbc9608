// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.materials.MaterialRegistry, written from the mod's calls.
package slimeknights.tconstruct.library.materials;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

import slimeknights.tconstruct.library.materials.stats.IMaterialStats;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsManager;
import slimeknights.tconstruct.library.materials.traits.MaterialTraits;
import slimeknights.tconstruct.library.materials.traits.MaterialTraitsManager;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;

/** Holds the registered stat types and the stats and traits managers. */
public class MaterialRegistry implements IMaterialRegistry {
    /** Fallback group of the armor stat types: traits a material lists under tconstruct:armor serve all of them. */
    public static final MaterialStatsId ARMOR = new MaterialStatsId("tconstruct", "armor");

    private static final MaterialRegistry INSTANCE = new MaterialRegistry();

    private final Map<MaterialStatsId, MaterialStatType<?>> statTypes = new ConcurrentHashMap<>();
    private final Map<MaterialStatsId, MaterialStatsId> fallbacks = new ConcurrentHashMap<>();
    private final MaterialStatsManager statsManager = new MaterialStatsManager(statTypes::get);
    private final MaterialTraitsManager traitsManager = new MaterialTraitsManager();

    private MaterialRegistry() {}

    public static IMaterialRegistry getInstance() {
        return INSTANCE;
    }

    /** True once both material stats and traits have been loaded. */
    public static boolean isFullyLoaded() {
        return INSTANCE.statsManager.isLoaded() && INSTANCE.traitsManager.isLoaded();
    }

    @Override
    public void registerStatType(MaterialStatType<?> type, @Nullable MaterialStatsId fallback) {
        MaterialStatType<?> old = statTypes.putIfAbsent(type.getId(), type);
        if (old != null && old != type) {
            throw new IllegalArgumentException("Stat type " + type.getId() + " is already registered");
        }
        if (fallback != null) {
            fallbacks.put(type.getId(), fallback);
        }
    }

    @Override
    @Nullable
    public MaterialStatsId getFallback(MaterialStatsId id) {
        return fallbacks.get(id);
    }

    @Override
    public <T extends IMaterialStats> Optional<T> getMaterialStats(ResourceLocation material, MaterialStatsId statsId) {
        return statsManager.getStats(material, statsId);
    }

    @Override
    @Nullable
    @SuppressWarnings("unchecked")
    public <T extends IMaterialStats> T getDefaultStats(MaterialStatsId statsId) {
        MaterialStatType<?> type = statTypes.get(statsId);
        return type == null ? null : (T) type.getDefaultStats();
    }

    @Override
    public List<ModifierEntry> getTraits(ResourceLocation material, MaterialStatsId statsId) {
        MaterialTraits traits = traitsManager.getTraits(material);
        return traits == null ? List.of() : traits.getTraits(statsId);
    }

    @Override
    public MaterialStatsManager getStatsManager() {
        return statsManager;
    }

    @Override
    public MaterialTraitsManager getTraitsManager() {
        return traitsManager;
    }
}
