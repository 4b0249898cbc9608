// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.tools.item.IModifiable, written from the mod's calls.
package slimeknights.tconstruct.library.tools.item;

import net.minecraft.world.level.ItemLike;

import slimeknights.tconstruct.library.tools.definition.ToolDefinition;

/** An item built as a tool from materials and modifiers. */
public interface IModifiable extends ItemLike {
    /** The definition this tool is built from. */
    ToolDefinition getToolDefinition();
}
