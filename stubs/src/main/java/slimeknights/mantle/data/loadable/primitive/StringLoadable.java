// Stand-in for Mantle's slimeknights.mantle.data.loadable.primitive.StringLoadable, written from the mod's calls.
package slimeknights.mantle.data.loadable.primitive;

import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import slimeknights.mantle.data.loadable.Loadable;

/**
 * A value stored as a JSON string.
 */
public interface StringLoadable<T> extends Loadable<T> {
    /** The string itself. */
    StringLoadable<String> DEFAULT = new StringLoadable<>() {
        @Override
        public String parseString(String value, String key) {
            return value;
        }
    };

    /** Reads a value from its string; key names it in error messages. */
    T parseString(String value, String key);

    @Override
    default T convert(JsonElement element, String key) {
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isString()) {
            throw new JsonSyntaxException("Expected " + key + " to be a string, was " + element);
        }
        return parseString(element.getAsString(), key);
    }

    /**
     * Maps the value both ways; an exception from reader becomes a JSON error naming the key.
     */
    default <R> StringLoadable<R> flatXmap(Function<T, R> reader, Function<R, T> writer) {
        StringLoadable<T> base = this;
        return new StringLoadable<>() {
            @Override
            public R parseString(String value, String key) {
                T parsed = base.parseString(value, key);
                try {
                    return reader.apply(parsed);
                } catch (RuntimeException e) {
                    throw new JsonSyntaxException("Failed to read " + key + " from '" + value + "': " + e.getMessage(), e);
                }
            }
        };
    }
}
