// Stand-in for Mantle's slimeknights.mantle.data.loadable.primitive.IntLoadable, written from the mod's calls.
package slimeknights.mantle.data.loadable.primitive;

import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import slimeknights.mantle.data.loadable.Loadable;

/**
 * A JSON number read as an int within [min, max].
 */
public final class IntLoadable implements Loadable<Integer> {
    public static final IntLoadable ANY_SHORT = new IntLoadable(Short.MIN_VALUE, Short.MAX_VALUE);

    private final int min;
    private final int max;

    private IntLoadable(int min, int max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public Integer convert(JsonElement element, String key) {
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
            throw new JsonSyntaxException("Expected " + key + " to be a number, was " + element);
        }
        int value = element.getAsInt();
        if (value < min || value > max) {
            throw new JsonSyntaxException(key + " must be between " + min + " and " + max + ", was " + value);
        }
        return value;
    }
}
