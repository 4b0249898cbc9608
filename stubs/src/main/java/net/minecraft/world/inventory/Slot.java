// Stand-in for Minecraft's Slot, written from the mod's calls: one slot of a menu.
package net.minecraft.world.inventory;

import net.minecraft.world.item.ItemStack;

public class Slot {
    private ItemStack item = ItemStack.f_41583_;

    /** hasItem */
    public boolean m_6657_() {
        return !item.isEmpty();
    }

    /** getItem */
    public ItemStack m_7993_() {
        return item;
    }

    /** mayPlace */
    public boolean m_5857_(ItemStack stack) {
        return true;
    }

    /** set */
    public void m_5852_(ItemStack stack) {
        this.item = stack;
    }
}
