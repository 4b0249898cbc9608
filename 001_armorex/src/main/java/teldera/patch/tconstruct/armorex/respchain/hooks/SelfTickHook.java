/*
 * Lets modifiers run per-tick logic for an entity wearing the tool, given the equipment slot it
 * sits in; TickEntityAroundHandler calls it in the START phase for players and nearby entities.
 */
package teldera.patch.tconstruct.armorex.respchain.hooks;

import java.util.Collection;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public interface SelfTickHook {
    void onSelfTick(IToolStackView tool, ModifierEntry modifier, EquipmentSlot slot, LivingEntity self, AccumulatorHandler handle);

    record AllMerger(Collection<SelfTickHook> modules) implements SelfTickHook {
        @Override
        public void onSelfTick(IToolStackView tool, ModifierEntry modifier, EquipmentSlot slot, LivingEntity self, AccumulatorHandler handle) {
            // Every module gets the same slot, entity and handler, in iteration order.
            modules.forEach(module -> module.onSelfTick(tool, modifier, slot, self, handle));
        }
    }
}
