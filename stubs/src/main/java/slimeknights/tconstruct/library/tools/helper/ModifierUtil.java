// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.tools.helper.ModifierUtil, written from the project's calls.
package slimeknights.tconstruct.library.tools.helper;

import java.util.EnumSet;
import java.util.Set;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/**
 * Modifier helpers.
 */
public class ModifierUtil {
    private static final Set<EquipmentSlot> ARMOR_SLOTS = EnumSet.of(EquipmentSlot.FEET, EquipmentSlot.LEGS, EquipmentSlot.CHEST, EquipmentSlot.HEAD);

    private ModifierUtil() {}

    /** Armor modifiers act only from the four armor slots. */
    public static boolean validArmorSlot(LivingEntity entity, EquipmentSlot slot) {
        return ARMOR_SLOTS.contains(slot);
    }

    /** Armor modifiers act only from the four armor slots. */
    public static boolean validArmorSlot(IToolStackView tool, EquipmentSlot slot) {
        return ARMOR_SLOTS.contains(slot);
    }
}
