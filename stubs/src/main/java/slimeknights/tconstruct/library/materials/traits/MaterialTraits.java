// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.materials.traits.MaterialTraits, written from the mod's calls.
package slimeknights.tconstruct.library.materials.traits;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;

/** The traits a material gives: default traits, and traits per stat type (or per fallback group such as tconstruct:armor). */
public class MaterialTraits {
    private final List<ModifierEntry> defaultTraits;
    private final Map<MaterialStatsId, List<ModifierEntry>> traitsPerStats;

    private MaterialTraits(List<ModifierEntry> defaultTraits, Map<MaterialStatsId, List<ModifierEntry>> traitsPerStats) {
        this.defaultTraits = defaultTraits;
        this.traitsPerStats = traitsPerStats;
    }

    /** Traits for that stat type; else those of its fallback group; else the default traits. */
    public List<ModifierEntry> getTraits(MaterialStatsId statType) {
        List<ModifierEntry> traits = traitsPerStats.get(statType);
        if (traits != null) {
            return traits;
        }
        MaterialStatsId fallback = MaterialRegistry.getInstance().getFallback(statType);
        if (fallback != null && traitsPerStats.containsKey(fallback)) {
            return traitsPerStats.get(fallback);
        }
        return defaultTraits;
    }

    /** Collects the traits of one material while it loads. */
    public static class Builder {
        private List<ModifierEntry> defaultTraits = new ArrayList<>();
        /** Read by the project's accessor; setTraits writes into this same map. */
        private final Map<MaterialStatsId, List<ModifierEntry>> traitsPerStats = new HashMap<>();

        public Builder() {}

        public void setTraits(MaterialStatsId statType, List<ModifierEntry> traits) {
            traitsPerStats.put(statType, traits);
        }

        public List<ModifierEntry> getDefaultTraits() {
            return defaultTraits;
        }

        public void setDefaultTraits(List<ModifierEntry> traits) {
            this.defaultTraits = traits;
        }

        public MaterialTraits build() {
            Map<MaterialStatsId, List<ModifierEntry>> copy = new HashMap<>();
            traitsPerStats.forEach((id, list) -> copy.put(id, List.copyOf(list)));
            return new MaterialTraits(List.copyOf(defaultTraits), Map.copyOf(copy));
        }
    }
}
