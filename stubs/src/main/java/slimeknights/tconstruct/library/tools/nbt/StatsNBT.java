// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.tools.nbt.StatsNBT, written from the project's calls.
package slimeknights.tconstruct.library.tools.nbt;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

import slimeknights.tconstruct.library.tools.stat.FloatToolStat;
import slimeknights.tconstruct.library.tools.stat.IToolStat;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/**
 * The built stats of a tool. A stat that is not stored reads as its default value.
 */
public class StatsNBT {
    private final Map<IToolStat<?>, Object> stats;

    public StatsNBT(Map<IToolStat<?>, Object> stats) {
        this.stats = Collections.unmodifiableMap(new LinkedHashMap<>(stats));
    }

    @SuppressWarnings("unchecked")
    public <T> T get(IToolStat<T> stat) {
        Object value = stats.get(stat);
        return value != null ? (T) value : stat.getDefaultValue();
    }

    public float getFloat(FloatToolStat stat) {
        return get(stat);
    }

    public int getInt(FloatToolStat stat) {
        return (int) getFloat(stat);
    }

    /** Float stats as id -> value. */
    public CompoundTag serialize() {
        CompoundTag tag = new CompoundTag();
        for (Map.Entry<IToolStat<?>, Object> entry : stats.entrySet()) {
            if (entry.getValue() instanceof Float value) {
                tag.putFloat(entry.getKey().getName().toString(), value);
            }
        }
        return tag;
    }

    /** Reads what serialize wrote; ids of unknown stats are dropped. */
    public static StatsNBT read(CompoundTag tag) {
        Map<IToolStat<?>, Object> stats = new LinkedHashMap<>();
        for (String key : tag.getAllKeys()) {
            IToolStat<?> stat = ToolStats.getToolStat(new ResourceLocation(key));
            if (stat instanceof FloatToolStat) {
                stats.put(stat, tag.getFloat(key));
            }
        }
        return new StatsNBT(stats);
    }

    @Override
    public String toString() {
        StringBuilder text = new StringBuilder("StatsNBT{");
        stats.forEach((stat, value) -> text.append(stat.getName()).append('=').append(value).append(' '));
        return text.toString().trim() + "}";
    }
}
