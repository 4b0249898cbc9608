/*
 * Lets modifiers react when self is hurt while carrying a rider, given as the context's pair
 * entity along with their distance; several hooks merge into one.
 */
package teldera.patch.tconstruct.armorex.respchain.hooks;

import java.util.Collection;

import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.contexts.PairLivingHurtContext;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public interface EntityRiderHook {
    void onHurtWithRiderOn(IToolStackView tool, ModifierEntry modifier, PairLivingHurtContext context, AccumulatorHandler handler);

    record AllMerger(Collection<EntityRiderHook> modules) implements EntityRiderHook {

        @Override
        public void onHurtWithRiderOn(IToolStackView tool, ModifierEntry modifier, PairLivingHurtContext context, AccumulatorHandler handler) {
            // Calls each module in collection order with the same context and handler.
            for (EntityRiderHook module : modules) {
                module.onHurtWithRiderOn(tool, modifier, context, handler);
            }
        }
    }
}
