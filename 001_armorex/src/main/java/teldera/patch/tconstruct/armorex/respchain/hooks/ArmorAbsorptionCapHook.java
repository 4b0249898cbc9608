/*
 * Lets modifiers adjust an armor absorption cap kept in a shared mutable context, and folds
 * several such hooks into one.
 */
package teldera.patch.tconstruct.armorex.respchain.hooks;

import java.util.Collection;

import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.i.IContext;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public interface ArmorAbsorptionCapHook {
    void modifyAbsorptionCap(IToolStackView tool, ModifierEntry modifier, Context ctx, AccumulatorHandler handler);

    /**
     * Holds the cap value; hooks read it with get and write it with set.
     */
    abstract class Context implements IContext {
        public abstract void set(float value);

        public abstract float get();
    }

    record AllMerger(Collection<ArmorAbsorptionCapHook> modules) implements ArmorAbsorptionCapHook {

        @Override
        public void modifyAbsorptionCap(IToolStackView tool, ModifierEntry modifier, Context ctx, AccumulatorHandler handler) {
            // Modules run in iteration order on one context, so each sees what earlier ones set;
            // an empty collection does nothing.
            for (ArmorAbsorptionCapHook module : modules) {
                module.modifyAbsorptionCap(tool, modifier, ctx, handler);
            }
        }
    }
}
