/*
 * After TinkerStationContainerMenu.setToolSelection finishes, this walks the menu's input slots.
 * Any TinkerStationSlot whose item fails that slot's m_5857_ check is emptied, and the item is
 * handed to the player. The player is reached through BaseContainerMenuAccessor.
 */
package teldera.patch.tconstruct.armorex.mixin;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import slimeknights.tconstruct.library.tools.layout.StationSlotLayout;
import slimeknights.tconstruct.tables.menu.TinkerStationContainerMenu;
import slimeknights.tconstruct.tables.menu.slot.TinkerStationSlot;

@Mixin(value = TinkerStationContainerMenu.class, remap = false)
public abstract class TinkerStationContainerMenuMixin {

    @Inject(method = "setToolSelection", at = @At("TAIL"))
    private void tconarmorex$ejectInvalidItems(StationSlotLayout layout, CallbackInfo ci) {
        TinkerStationContainerMenu self = (TinkerStationContainerMenu) (Object) this;
        Player player = ((BaseContainerMenuAccessor) this).getInv().f_35978_;

        // The method returns early when the f_46443_ flag of the player's m_9236_() is set, so
        // slots are only changed when that flag is false.
        if (player.m_9236_().f_46443_){
            return;
        }

        for (Slot slot : self.getInputSlots()) {
            if (slot instanceof TinkerStationSlot && slot.m_6657_()) {
                // The stack is copied before the slot is cleared, so the item still exists after
                // the slot is set to ItemStack.f_41583_.
                ItemStack stack = slot.m_7993_().m_41777_();
                if (!slot.m_5857_(stack)) {
                    slot.m_5852_(ItemStack.f_41583_);
                    // When the inventory's m_36054_ returns false, the copy is passed to the
                    // player's m_36176_ instead.
                    if (!player.m_150109_().m_36054_(stack)) {
                        player.m_36176_(stack, false);
                    }
                }
            }
        }
    }
}
