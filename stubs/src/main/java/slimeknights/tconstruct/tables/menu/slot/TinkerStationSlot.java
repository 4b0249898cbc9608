// Stand-in for Tinkers' Construct's slimeknights.tconstruct.tables.menu.slot.TinkerStationSlot, written from the mod's calls.
package slimeknights.tconstruct.tables.menu.slot;

import javax.annotation.Nullable;

import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import slimeknights.tconstruct.library.tools.layout.LayoutSlot;

/** A tinker station input slot; it accepts what its layout slot accepts (anything before a layout is selected). */
public class TinkerStationSlot extends Slot {
    @Nullable
    private LayoutSlot layout;

    public void setLayout(@Nullable LayoutSlot layout) {
        this.layout = layout;
    }

    @Override
    public boolean m_5857_(ItemStack stack) {
        return layout == null || layout.isValid(stack);
    }
}
