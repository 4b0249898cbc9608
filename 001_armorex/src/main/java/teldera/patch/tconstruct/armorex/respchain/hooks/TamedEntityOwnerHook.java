/*
 * Lets modifiers react when self is hurt while its owner is around, with the owner as the
 * context's pair and their distance given; several hooks merge into one that calls them in turn.
 */
package teldera.patch.tconstruct.armorex.respchain.hooks;

import java.util.Collection;

import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.contexts.PairLivingHurtContext;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public interface TamedEntityOwnerHook {
    void onHurtWithOwnerAround(IToolStackView tool, ModifierEntry modifier, PairLivingHurtContext context, AccumulatorHandler handler);

    record AllMerger(Collection<TamedEntityOwnerHook> modules) implements TamedEntityOwnerHook {

        @Override
        public void onHurtWithOwnerAround(IToolStackView tool, ModifierEntry modifier, PairLivingHurtContext context, AccumulatorHandler handler) {
            // Modules share one context and handler, so their effects accumulate in the handler.
            for (TamedEntityOwnerHook module : modules) {
                module.onHurtWithOwnerAround(tool, modifier, context, handler);
            }
        }
    }
}
