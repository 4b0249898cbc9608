// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.materials.stats.MaterialStatsId, written from the mod's calls.
package slimeknights.tconstruct.library.materials.stats;

import net.minecraft.resources.ResourceLocation;

/** Id of a material stat type, e.g. tconarmorex:cast_helmet. */
public class MaterialStatsId extends ResourceLocation {
    public MaterialStatsId(String namespace, String path) {
        super(namespace, path);
    }

    public MaterialStatsId(ResourceLocation location) {
        super(location.m_135827_(), location.m_135815_());
    }

    /** "ns:path"; without a colon the namespace is minecraft. */
    public MaterialStatsId(String value) {
        super(value);
    }
}
