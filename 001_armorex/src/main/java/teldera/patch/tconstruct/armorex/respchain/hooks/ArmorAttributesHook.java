/*
 * Lets modifiers contribute to armor attributes while a BuildAttributeContext is being built,
 * recording their effects through an AccumulatorHandler.
 */
package teldera.patch.tconstruct.armorex.respchain.hooks;

import java.util.Collection;

import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.contexts.BuildAttributeContext;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;

public interface ArmorAttributesHook {
    void modifyArmorAttributes(ModifierEntry modifier, BuildAttributeContext ctx, AccumulatorHandler handler);

    /**
     * Forwards one call to every module in iteration order, all sharing the same context and
     * handler; with no modules nothing happens.
     */
    record AllMerger(Collection<ArmorAttributesHook> modules) implements ArmorAttributesHook {
        @Override
        public void modifyArmorAttributes(ModifierEntry modifier, BuildAttributeContext ctx, AccumulatorHandler handler) {
            modules.forEach(module -> module.modifyArmorAttributes(modifier, ctx, handler));
        }
    }
}
