// Stand-in for Mantle's slimeknights.mantle.data.loadable.primitive.BooleanLoadable, written from the mod's calls.
package slimeknights.mantle.data.loadable.primitive;

import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import slimeknights.mantle.data.loadable.Loadable;

/**
 * A JSON boolean.
 */
public enum BooleanLoadable implements Loadable<Boolean> {
    INSTANCE;

    @Override
    public Boolean convert(JsonElement element, String key) {
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isBoolean()) {
            throw new JsonSyntaxException("Expected " + key + " to be a boolean, was " + element);
        }
        return element.getAsBoolean();
    }
}
