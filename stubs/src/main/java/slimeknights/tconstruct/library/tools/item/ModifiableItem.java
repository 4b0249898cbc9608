// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.tools.item.ModifiableItem, written from the mod's calls.
package slimeknights.tconstruct.library.tools.item;

import net.minecraft.world.item.Item;

import slimeknights.tconstruct.library.tools.definition.ToolDefinition;

/** A held (non-armor) tool. */
public class ModifiableItem extends Item implements IModifiable {
    private final ToolDefinition toolDefinition;

    public ModifiableItem(Item.Properties properties, ToolDefinition toolDefinition) {
        super(properties);
        this.toolDefinition = toolDefinition;
    }

    @Override
    public ToolDefinition getToolDefinition() {
        return toolDefinition;
    }
}
