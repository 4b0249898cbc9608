// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.modifiers.ModifierId, written from the project's calls.
package slimeknights.tconstruct.library.modifiers;

import net.minecraft.resources.ResourceLocation;

/**
 * Id of a modifier, e.g. tconarmorex:plating.
 */
public class ModifierId extends ResourceLocation {
    public ModifierId(String namespace, String path) {
        super(namespace, path);
    }

    public ModifierId(ResourceLocation id) {
        super(id.m_135827_(), id.m_135815_());
    }
}
