// Stand-in for Tinkers' Construct's slimeknights.tconstruct.tools.modules.ArmorModuleBuilder, written from the mod's calls.
package slimeknights.tconstruct.tools.modules;

import net.minecraft.world.item.ArmorItem;

/** Builds one value per armor slot. */
public interface ArmorModuleBuilder<T> {
    /** Base durability per slot, indexed by ArmorItem.Type ordinal: HELMET, CHESTPLATE, LEGGINGS, BOOTS. */
    int[] MAX_DAMAGE_ARRAY = {11, 16, 15, 13};

    /** Builds the value for the given slot. */
    T build(ArmorItem.Type slot);
}
