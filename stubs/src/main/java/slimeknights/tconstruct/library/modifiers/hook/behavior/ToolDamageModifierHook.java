// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.modifiers.hook.behavior.ToolDamageModifierHook, written from the project's calls.
package slimeknights.tconstruct.library.modifiers.hook.behavior;

import java.util.Collection;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/**
 * Changes how much durability a tool loses; returns the amount left to apply.
 */
public interface ToolDamageModifierHook {
    int onDamageTool(IToolStackView tool, ModifierEntry modifier, int amount, @Nullable LivingEntity holder);

    /** Each hook gets the amount the previous one returned; stops once nothing is left. */
    record AllMerger(Collection<ToolDamageModifierHook> modules) implements ToolDamageModifierHook {
        @Override
        public int onDamageTool(IToolStackView tool, ModifierEntry modifier, int amount, @Nullable LivingEntity holder) {
            for (ToolDamageModifierHook module : modules) {
                if (amount <= 0) break;
                amount = module.onDamageTool(tool, modifier, amount, holder);
            }
            return amount;
        }
    }
}
