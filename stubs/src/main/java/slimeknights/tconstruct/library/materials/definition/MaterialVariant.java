// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.materials.definition.MaterialVariant, written from the mod's calls.
package slimeknights.tconstruct.library.materials.definition;

/** A material (with variant) chosen for a tool. */
public final class MaterialVariant {
    private final MaterialVariantId variant;

    private MaterialVariant(MaterialVariantId variant) {
        this.variant = variant;
    }

    public static MaterialVariant of(MaterialVariantId variant) {
        return new MaterialVariant(variant);
    }

    public MaterialVariantId getVariant() {
        return variant;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MaterialVariant other && variant.equals(other.variant);
    }

    @Override
    public int hashCode() {
        return variant.hashCode();
    }

    @Override
    public String toString() {
        return variant.toString();
    }
}
