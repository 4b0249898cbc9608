// Stand-in for a Mantle context key (used with slimeknights.mantle.util.typed.TypedMap), written from the mod's calls.
package slimeknights.mantle.data.loadable.field;

import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import slimeknights.mantle.util.typed.TypedMap;

/**
 * Names a value that a record loader takes from its context instead of the JSON.
 */
public final class ContextKey<T> {
    private final String name;

    public ContextKey(String name) {
        this.name = name;
    }

    /**
     * A field that reads the value under this key from the context, failing when the context has
     * none.
     */
    public <P> LoadableField<T, P> requiredField() {
        return new LoadableField<>() {
            @Override
            public T get(JsonObject json, TypedMap context) {
                T value = context.get(ContextKey.this);
                if (value == null) {
                    throw new JsonSyntaxException("Missing context value '" + name + "'");
                }
                return value;
            }
        };
    }

    @Override
    public String toString() {
        return name;
    }
}
