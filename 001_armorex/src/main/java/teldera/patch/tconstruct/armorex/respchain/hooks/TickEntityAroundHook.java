/*
 * Splits per-target tick hooks into a Start and an End kind matching the two tick phases: for each
 * armor piece on a player, every living entity scanned around that player is passed in with its
 * distance. Each kind has its own merger, and both write into one AccumulatorHandler that the
 * caller applies after the scan.
 */
package teldera.patch.tconstruct.armorex.respchain.hooks;

import java.util.Collection;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public interface TickEntityAroundHook {
    interface Start {
        void onTickStart(IToolStackView tool, ModifierEntry modifier, EquipmentSlot slot, Player player, LivingEntity target, double distance, AccumulatorHandler handler);

        /**
         * Forwards to every Start module in order; an empty collection adds nothing.
         */
        record AllMerger(Collection<Start> modules) implements Start {

            @Override
            public void onTickStart(IToolStackView tool, ModifierEntry modifier, EquipmentSlot slot, Player player, LivingEntity target, double distance, AccumulatorHandler handler) {
                for (Start module : modules) {
                    module.onTickStart(tool, modifier, slot, player, target, distance, handler);
                }
            }
        }
    }

    interface End {
        void onTickEnd(IToolStackView tool, ModifierEntry modifier, EquipmentSlot slot, Player player, LivingEntity target, double distance, AccumulatorHandler handler);

        /**
         * Same forwarding for End hooks, which the handler runs only in the END phase.
         */
        record AllMerger(Collection<End> modules) implements End {

            @Override
            public void onTickEnd(IToolStackView tool, ModifierEntry modifier, EquipmentSlot slot, Player player, LivingEntity target, double distance, AccumulatorHandler handler) {
                for (End module : modules) {
                    module.onTickEnd(tool, modifier, slot, player, target, distance, handler);
                }
            }
        }
    }
}
