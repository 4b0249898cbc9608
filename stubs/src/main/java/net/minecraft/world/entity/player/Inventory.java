// Stand-in for Minecraft's Inventory, written from the mod's calls: a player's 36 slots.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.item.ItemStack;

public class Inventory {
    private static final int SIZE = 36;

    /** player */
    public final Player f_35978_;
    private final List<ItemStack> items = new ArrayList<>(Collections.nCopies(SIZE, ItemStack.f_41583_));

    public Inventory(Player player) {
        this.f_35978_ = player;
    }

    /** add: into the first empty slot; false when the inventory is full. */
    public boolean m_36054_(ItemStack stack) {
        int free = items.indexOf(ItemStack.f_41583_);
        if (stack.isEmpty() || free < 0) return false;
        items.set(free, stack);
        return true;
    }

    public List<ItemStack> getItems() {
        return Collections.unmodifiableList(items);
    }
}
