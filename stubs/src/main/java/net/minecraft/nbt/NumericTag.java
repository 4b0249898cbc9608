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

    @Override
    public Tag copy() {
        return this;
    }
}
