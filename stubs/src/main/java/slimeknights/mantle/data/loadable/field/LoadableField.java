// Stand-in for Mantle's slimeknights.mantle.data.loadable.field.LoadableField, written from the mod's calls.
package slimeknights.mantle.data.loadable.field;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.util.typed.TypedMap;

/**
 * One field of a record: a value of type T under a key of the parent's JSON object.
 */
public interface LoadableField<T, P> {
    /** Reads the field from the parent's JSON; context holds values that are not in the JSON. */
    T get(JsonObject json, TypedMap context);

    /** A field that must be present (and not null). */
    record RequiredField<T, P>(Loadable<T> loadable, String key) implements LoadableField<T, P> {
        @Override
        public T get(JsonObject json, TypedMap context) {
            JsonElement element = json.get(key);
            if (element == null || element.isJsonNull()) {
                throw new JsonSyntaxException("Missing required key '" + key + "'");
            }
            return loadable.convert(element, key);
        }
    }

    /** A field that takes its default when missing (or null). */
    record DefaultField<T, P>(Loadable<T> loadable, String key, T defaultValue) implements LoadableField<T, P> {
        @Override
        public T get(JsonObject json, TypedMap context) {
            JsonElement element = json.get(key);
            if (element == null || element.isJsonNull()) {
                return defaultValue;
            }
            return loadable.convert(element, key);
        }
    }

    /** A field that is null when missing. */
    record NullableField<T, P>(Loadable<T> loadable, String key) implements LoadableField<T, P> {
        @Override
        public T get(JsonObject json, TypedMap context) {
            JsonElement element = json.get(key);
            if (element == null || element.isJsonNull()) {
                return null;
            }
            return loadable.convert(element, key);
        }
    }
}
