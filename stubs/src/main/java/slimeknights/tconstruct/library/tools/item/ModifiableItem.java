// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.tools.item.ModifiableItem, written from the mod's calls.
package slimeknights.tconstruct.library.tools.item;

import net.minecraft.world.item.Item;

/** A held (non-armor) tool; the mod only tests for it with instanceof. */
public abstract class ModifiableItem extends Item {
    private ModifiableItem(Item.Properties properties) {
        super(properties);
    }
}
