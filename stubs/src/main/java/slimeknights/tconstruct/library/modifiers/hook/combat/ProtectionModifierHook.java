// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.modifiers.hook.combat.ProtectionModifierHook, written for the
// stand-in's ToolEvents.livingHurt (the project does not call it).
package slimeknights.tconstruct.library.modifiers.hook.combat;

import java.util.Collection;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.context.EquipmentContext;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/**
 * Protection an armor modifier gives against a damage source, in the units of vanilla's protection (25 = everything).
 */
public interface ProtectionModifierHook {
    /** Returns modifierValue changed by this modifier. */
    float getProtectionModifier(IToolStackView tool, ModifierEntry modifier, EquipmentContext context, EquipmentSlot slotType, DamageSource source, float modifierValue);

    /** Each hook gets the value the previous one returned. */
    record AllMerger(Collection<ProtectionModifierHook> modules) implements ProtectionModifierHook {
        @Override
        public float getProtectionModifier(IToolStackView tool, ModifierEntry modifier, EquipmentContext context, EquipmentSlot slotType, DamageSource source, float modifierValue) {
            for (ProtectionModifierHook module : modules) {
                modifierValue = module.getProtectionModifier(tool, modifier, context, slotType, source, modifierValue);
            }
            return modifierValue;
        }
    }
}
