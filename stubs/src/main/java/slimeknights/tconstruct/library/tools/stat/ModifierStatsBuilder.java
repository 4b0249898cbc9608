// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder, written from the project's calls.
package slimeknights.tconstruct.library.tools.stat;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import slimeknights.tconstruct.library.tools.nbt.StatsNBT;

/**
 * Collects the stat updates of one tool build: one builder value per updated stat.
 */
public class ModifierStatsBuilder {
    private final Map<IToolStat<?>, Object> values = new LinkedHashMap<>();

    public static ModifierStatsBuilder builder() {
        return new ModifierStatsBuilder();
    }

    /** The builder value of the stat, or null if nothing updated it yet. */
    @Nullable
    public Object getValue(IToolStat<?> stat) {
        return values.get(stat);
    }

    public void putValue(IToolStat<?> stat, Object value) {
        values.put(stat, value);
    }

    /** The multiplier collected so far for the stat, 1 if it was not updated. */
    public float getMultiplier(FloatToolStat stat) {
        Object value = values.get(stat);
        return value instanceof FloatToolStat.FloatBuilder builder ? builder.multiplier : 1f;
    }

    /** Final values of every updated stat. */
    public StatsNBT build() {
        Map<IToolStat<?>, Object> built = new LinkedHashMap<>();
        for (Map.Entry<IToolStat<?>, Object> entry : values.entrySet()) {
            built.put(entry.getKey(), entry.getKey().build(this, entry.getValue()));
        }
        return new StatsNBT(built);
    }
}
