// Stand-in for Mantle's slimeknights.mantle.data.loadable.Loadable, written from the mod's calls.
package slimeknights.mantle.data.loadable;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import slimeknights.mantle.data.loadable.field.LoadableField;

/**
 * Reads a T from JSON.
 */
public interface Loadable<T> {
    /** Reads a value; key names the value in error messages. */
    T convert(JsonElement element, String key);

    /** A field that must be present under key. */
    default <P> LoadableField<T, P> requiredField(String key, Function<P, T> getter) {
        return new LoadableField.RequiredField<>(this, key);
    }

    /** A field that takes defaultValue when key is missing. */
    default <P> LoadableField<T, P> defaultField(String key, T defaultValue, Function<P, T> getter) {
        return new LoadableField.DefaultField<>(this, key, defaultValue);
    }

    /** A field that is null when key is missing. */
    default <P> LoadableField<T, P> nullableField(String key, Function<P, T> getter) {
        return new LoadableField.NullableField<>(this, key);
    }

    /** A JSON array of values, holding at least minSize of them. */
    default Loadable<List<T>> list(int minSize) {
        Loadable<T> element = this;
        return new Loadable<>() {
            @Override
            public List<T> convert(JsonElement json, String key) {
                if (!json.isJsonArray()) {
                    throw new JsonSyntaxException("Expected " + key + " to be an array, was " + json);
                }
                JsonArray array = json.getAsJsonArray();
                if (array.size() < minSize) {
                    throw new JsonSyntaxException(key + " must have at least " + minSize + " elements, has " + array.size());
                }
                List<T> list = new ArrayList<>(array.size());
                for (int i = 0; i < array.size(); i++) {
                    list.add(element.convert(array.get(i), key + "[" + i + "]"));
                }
                return list;
            }
        };
    }
}
