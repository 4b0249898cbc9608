// Stand-in for Mantle's slimeknights.mantle.util.typed.TypedMap, written from the mod's calls.
package slimeknights.mantle.util.typed;

import java.util.Map;

import javax.annotation.Nullable;

import slimeknights.mantle.data.loadable.field.ContextKey;

/**
 * Values a record loader reads from outside the JSON, each under its own key.
 */
public final class TypedMap {
    public static final TypedMap EMPTY = new TypedMap(Map.of());

    private final Map<ContextKey<?>, Object> values;

    private TypedMap(Map<ContextKey<?>, Object> values) {
        this.values = values;
    }

    /** A map holding the one value. */
    public static <T> TypedMap of(ContextKey<T> key, T value) {
        return new TypedMap(Map.of(key, value));
    }

    /** The value under key, or null when there is none. */
    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(ContextKey<T> key) {
        return (T) values.get(key);
    }
}
