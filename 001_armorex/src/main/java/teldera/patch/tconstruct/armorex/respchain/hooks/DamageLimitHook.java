/*
 * Lets modifiers limit damage per Damage.Phase through a mutable context that also exposes the
 * hurt entity, and merges several such hooks into one.
 */
package teldera.patch.tconstruct.armorex.respchain.hooks;

import java.util.Collection;

import net.minecraft.world.entity.LivingEntity;

import teldera.patch.tconstruct.armorex.mechanism.Damage;
import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.i.IContext;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

public interface DamageLimitHook {
    void onLimit(IToolStackView tool, ModifierEntry modifier, Context damage, AccumulatorHandler handler);

    /**
     * A hook reads a phase's current value with get and passes a limit for that phase with limit;
     * entity gives the living entity the context is about.
     */
    abstract class Context implements IContext {
        public abstract void limit(Damage.Phase phase, float value);

        public abstract float get(Damage.Phase phase);

        public abstract LivingEntity entity();
    }

    record AllMerger(Collection<DamageLimitHook> modules) implements DamageLimitHook {

        @Override
        public void onLimit(IToolStackView tool, ModifierEntry modifier, Context damage, AccumulatorHandler handler) {
            // Each module sees limits set by earlier ones, since all share one context.
            for (DamageLimitHook module : modules) {
                module.onLimit(tool, modifier, damage, handler);
            }
        }
    }
}
