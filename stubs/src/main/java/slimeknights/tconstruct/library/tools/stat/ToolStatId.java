// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.tools.stat.ToolStatId, written from the project's calls.
package slimeknights.tconstruct.library.tools.stat;

import net.minecraft.resources.ResourceLocation;

/**
 * Id of a tool stat, e.g. tconstruct:durability.
 */
public class ToolStatId extends ResourceLocation {
    public ToolStatId(String namespace, String path) {
        super(namespace, path);
    }
}
