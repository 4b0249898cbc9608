// Stand-in for Minecraft's numeric tags (int, float, byte), written from the mod's calls: one
// number in an item's data.
package net.minecraft.nbt;

public record NumericTag(Number value) implements Tag {
    public static NumericTag valueOf(Number value) {
        return new NumericTag(value);
    }

    public int getAsInt() {
        return value.intValue();
    }

    public float getAsFloat() {
        return value.floatValue();
    }

    /** SNBT: a byte gets the suffix b, a float f. */
    @Override
    public String toString() {
        return value + (value instanceof Byte ? "b" : value instanceof Float ? "f" : "");
    }

    @Override
    public Tag copy() {
        return this;
    }
}
