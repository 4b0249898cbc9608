package teldera.patch.tconstruct.armorex.mixin;

import net.minecraft.world.entity.player.Inventory;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

import slimeknights.tconstruct.tables.menu.TabbedContainerMenu;

/**
 * Reads the player inventory that the tinker station's base menu holds.
 */
@Mixin(value = TabbedContainerMenu.class, remap = false)
public interface BaseContainerMenuAccessor {
    @Accessor("inv")
    Inventory getInv();
}
