// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.materials.definition.MaterialVariantId, written from the mod's calls.
package slimeknights.tconstruct.library.materials.definition;

import java.util.Objects;

import net.minecraft.resources.ResourceLocation;

/** A material id with an optional variant: "ns:material" or "ns:material#variant". */
public final class MaterialVariantId {
    private final ResourceLocation id;
    private final String variant;

    private MaterialVariantId(ResourceLocation id, String variant) {
        this.id = id;
        this.variant = variant;
    }

    public static MaterialVariantId create(ResourceLocation material, String variant) {
        return new MaterialVariantId(material, variant);
    }

    /** Parses "ns:material" or "ns:material#variant". */
    public static MaterialVariantId parse(String text) {
        int hash = text.indexOf('#');
        if (hash < 0) {
            return new MaterialVariantId(new ResourceLocation(text), "");
        }
        return new MaterialVariantId(new ResourceLocation(text.substring(0, hash)), text.substring(hash + 1));
    }

    /** The material id. */
    public ResourceLocation getId() {
        return id;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MaterialVariantId other && id.equals(other.id) && variant.equals(other.variant);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, variant);
    }

    @Override
    public String toString() {
        return variant.isEmpty() ? id.toString() : id + "#" + variant;
    }
}
