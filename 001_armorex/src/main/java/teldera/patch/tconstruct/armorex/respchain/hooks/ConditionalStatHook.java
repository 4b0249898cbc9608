/*
 * Lets modifiers add stats that depend on a hurt event: each hook gets the tool, its modifier
 * entry, the LivingHurtContext describing the damage, an AttributeEntry and an accumulator
 * handler.
 */
package teldera.patch.tconstruct.armorex.respchain.hooks;

import java.util.Collection;

import teldera.patch.tconstruct.armorex.mechanism.AttributeEntry;
import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.contexts.LivingHurtContext;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public interface ConditionalStatHook {
    void addConditionalStats(IToolStackView tool, ModifierEntry modifier, LivingHurtContext context, AttributeEntry attributeEntry, AccumulatorHandler handler);

    record AllMerger(Collection<ConditionalStatHook> hooks) implements ConditionalStatHook{
        @Override
        public void addConditionalStats(IToolStackView tool, ModifierEntry modifier, LivingHurtContext context, AttributeEntry attributeEntry, AccumulatorHandler handler) {
            // Hooks run in collection order with the same arguments, so whatever one writes to the
            // shared attribute entry or handler is visible to the next.
            for (ConditionalStatHook hook : hooks) {
                hook.addConditionalStats(tool, modifier, context, attributeEntry, handler);
            }
        }
    }
}
