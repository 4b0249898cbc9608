package teldera.patch.tconstruct.armorex.respchain.contexts;

import com.google.common.collect.ImmutableMultimap;

import java.util.UUID;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;

import teldera.patch.tconstruct.armorex.mechanism.AttributeEntry;
import teldera.patch.tconstruct.armorex.respchain.i.IContext;

import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.nbt.StatsNBT;

/**
 * Context of one getAttributeModifiers call on an armor: the tool and slot, its stats, the slot's
 * modifier uuid, the builder of the new map, and the entry that hooks add their bonuses to.
 */
public record BuildAttributeContext(IToolStackView tool, EquipmentSlot slot, StatsNBT stats, UUID uuid,
		ImmutableMultimap.Builder<Attribute, AttributeModifier> builder, AttributeEntry entry) implements IContext {
	
}
