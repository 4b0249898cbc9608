// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.materials.stats.MaterialStatType, written from the mod's calls.
package slimeknights.tconstruct.library.materials.stats;

import com.google.gson.JsonObject;

import java.util.function.Function;

import slimeknights.mantle.data.loadable.field.ContextKey;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.mantle.util.typed.TypedMap;

/** A kind of material stats (one per kind of part): its id, the stats a material without it gets, and its JSON loader. */
public class MaterialStatType<T extends IMaterialStats> {
    /** Context value holding the type being loaded; its requiredField() lets a loader put the type into the stats. */
    public static final ContextKey<MaterialStatType<?>> CONTEXT_KEY = new ContextKey<>("material_stat_type");

    private final MaterialStatsId id;
    private final T defaultStats;
    private final RecordLoadable<T> loadable;

    /**
     * defaultStats must be a T; it is declared as IMaterialStats so that a lambda argument picks the factory constructor
     * below instead of being ambiguous with this one.
     */
    @SuppressWarnings("unchecked")
    public MaterialStatType(MaterialStatsId id, IMaterialStats defaultStats, RecordLoadable<T> loadable) {
        this.id = id;
        this.defaultStats = (T) defaultStats;
        this.loadable = loadable;
    }

    /** The default stats are made by defaultFactory from this type. */
    public MaterialStatType(MaterialStatsId id, Function<MaterialStatType<T>, T> defaultFactory, RecordLoadable<T> loadable) {
        this.id = id;
        this.loadable = loadable;
        this.defaultStats = defaultFactory.apply(this);
    }

    public MaterialStatsId getId() {
        return id;
    }

    /** Stats used for a material that has none of this type. */
    public T getDefaultStats() {
        return defaultStats;
    }

    /** Reads stats of this type; the loader can take this type from {@link #CONTEXT_KEY}. */
    public T deserialize(JsonObject json) {
        return loadable.deserialize(json, TypedMap.of(CONTEXT_KEY, this));
    }

    @Override
    public String toString() {
        return "MaterialStatType{" + id + "}";
    }
}
