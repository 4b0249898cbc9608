// Stand-in for Mantle's slimeknights.mantle.data.loadable.primitive.FloatLoadable, written from the mod's calls.
package slimeknights.mantle.data.loadable.primitive;

import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;

import slimeknights.mantle.data.loadable.Loadable;

/**
 * A JSON number read as a float within [min, max].
 */
public final class FloatLoadable implements Loadable<Float> {
    public static final FloatLoadable ANY = new FloatLoadable(Float.NEGATIVE_INFINITY, Float.POSITIVE_INFINITY);
    public static final FloatLoadable FROM_ZERO = new FloatLoadable(0, Float.POSITIVE_INFINITY);
    public static final FloatLoadable PERCENT = new FloatLoadable(0, 1);

    private final float min;
    private final float max;

    private FloatLoadable(float min, float max) {
        this.min = min;
        this.max = max;
    }

    @Override
    public Float convert(JsonElement element, String key) {
        if (!element.isJsonPrimitive() || !element.getAsJsonPrimitive().isNumber()) {
            throw new JsonSyntaxException("Expected " + key + " to be a number, was " + element);
        }
        float value = element.getAsFloat();
        if (value < min || value > max) {
            throw new JsonSyntaxException(key + " must be between " + min + " and " + max + ", was " + value);
        }
        return value;
    }
}
