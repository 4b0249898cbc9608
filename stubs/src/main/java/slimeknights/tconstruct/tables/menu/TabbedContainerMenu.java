// Stand-in for the base class of Tinkers' Construct's station menus (slimeknights.tconstruct.tables.menu), written from the mod's calls.
package slimeknights.tconstruct.tables.menu;

import net.minecraft.world.entity.player.Inventory;

/** Base of the table menus: the inventory of the player who opened the menu. */
public abstract class TabbedContainerMenu {
    /** Read by the project's BaseContainerMenuAccessor (@Accessor "inv"). */
    private final Inventory inv;

    protected TabbedContainerMenu(Inventory inv) {
        this.inv = inv;
    }
}
