// Stand-in for Tinkers' Construct's slimeknights.tconstruct.tables.menu.TinkerStationContainerMenu, written from the mod's calls.
package slimeknights.tconstruct.tables.menu;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import slimeknights.tconstruct.library.tools.layout.StationSlotLayout;
import slimeknights.tconstruct.tables.menu.slot.TinkerStationSlot;

/** The tinker station menu: its input slots follow the selected layout. */
public class TinkerStationContainerMenu extends TabbedContainerMenu {
    private final List<Slot> inputSlots = new ArrayList<>();

    /** A station with inputCount input slots, opened by the player owning playerInventory. */
    public TinkerStationContainerMenu(Inventory playerInventory, int inputCount) {
        super(playerInventory);
        for (int i = 0; i < inputCount; i++) {
            inputSlots.add(new TinkerStationSlot());
        }
    }

    /** Selects a layout: input slot i takes the layout's slot i; slots past the layout accept nothing. */
    public void setToolSelection(StationSlotLayout layout) {
        for (int i = 0; i < inputSlots.size(); i++) {
            ((TinkerStationSlot) inputSlots.get(i)).setLayout(layout.getSlot(i));
        }
    }

    public List<Slot> getInputSlots() {
        return Collections.unmodifiableList(inputSlots);
    }
}
