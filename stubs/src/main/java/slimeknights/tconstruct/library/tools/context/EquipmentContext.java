// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.tools.context.EquipmentContext, written from the project's calls.
package slimeknights.tconstruct.library.tools.context;

import java.util.EnumMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;

import slimeknights.tconstruct.library.tools.item.IModifiable;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;

/**
 * The tools an entity has equipped, read once per slot.
 */
public class EquipmentContext {
    private final LivingEntity entity;
    private final Map<EquipmentSlot, ToolStack> tools = new EnumMap<>(EquipmentSlot.class);

    public EquipmentContext(LivingEntity entity) {
        this.entity = entity;
    }

    /** The tool in the slot, or null if the stack there is not modifiable. */
    @Nullable
    public IToolStackView getToolInSlot(EquipmentSlot slot) {
        if (!tools.containsKey(slot)) {
            ItemStack stack = entity.m_6844_(slot);
            tools.put(slot, stack.m_41720_() instanceof IModifiable ? ToolStack.from(stack) : null);
        }
        return tools.get(slot);
    }
}
