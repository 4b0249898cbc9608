// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.modifiers.hook.special.CapacityBarHook, written from the project's calls.
package slimeknights.tconstruct.library.modifiers.hook.special;

import java.util.Collection;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/**
 * A modifier's bar of some amount up to a capacity, like a shield over durability.
 */
public interface CapacityBarHook {
    int getCapacity(IToolStackView tool, @Nullable ModifierEntry entry);

    int getAmount(IToolStackView tool);

    void setAmount(IToolStackView tool, @Nullable ModifierEntry entry, int amount);

    /** Several bars on one modifier: the first one counts. */
    static CapacityBarHook first(Collection<CapacityBarHook> hooks) {
        return hooks.iterator().next();
    }

    /**
     * A bar whose amount is kept in the tool's persistent data under the key, clamped to 0..capacity.
     */
    abstract class PersistentDataCapacityBar implements CapacityBarHook {
        private final ResourceLocation key;

        protected PersistentDataCapacityBar(ResourceLocation key) {
            this.key = key;
        }

        @Override
        public int getAmount(IToolStackView tool) {
            return tool.getPersistentData().getInt(key);
        }

        @Override
        public void setAmount(IToolStackView tool, @Nullable ModifierEntry entry, int amount) {
            int clamped = Math.max(0, Math.min(getCapacity(tool, entry), amount));
            if (clamped == 0) {
                tool.getPersistentData().remove(key);
            } else {
                tool.getPersistentData().putInt(key, clamped);
            }
        }
    }
}
