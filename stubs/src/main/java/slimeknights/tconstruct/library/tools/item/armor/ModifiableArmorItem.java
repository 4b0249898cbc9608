// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.tools.item.armor.ModifiableArmorItem, written from the mod's calls.
package slimeknights.tconstruct.library.tools.item.armor;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;
import java.util.function.BiPredicate;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;

import slimeknights.mantle.client.TooltipKey;
import slimeknights.tconstruct.library.tools.definition.ModifiableArmorMaterial;
import slimeknights.tconstruct.library.tools.definition.ToolDefinition;
import slimeknights.tconstruct.library.tools.helper.TooltipUtil;
import slimeknights.tconstruct.library.tools.item.IModifiable;
import slimeknights.tconstruct.library.tools.item.ITinkerStationDisplay;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.nbt.StatsNBT;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/** An armor piece built as a tool; its definition is the material's definition for its slot. */
public class ModifiableArmorItem extends ArmorItem implements IModifiable, ITinkerStationDisplay {
    /** Modifier UUIDs by ArmorItem.Type ordinal (HELMET, CHESTPLATE, LEGGINGS, BOOTS). */
    private static final UUID[] SLOT_UUIDS = {
            UUID.fromString("6a7c2a8e-3f1b-4d0e-9c55-0b1e6f3c7a01"),
            UUID.fromString("6a7c2a8e-3f1b-4d0e-9c55-0b1e6f3c7a02"),
            UUID.fromString("6a7c2a8e-3f1b-4d0e-9c55-0b1e6f3c7a03"),
            UUID.fromString("6a7c2a8e-3f1b-4d0e-9c55-0b1e6f3c7a04")
    };
    /** Hides the armor, toughness and knockback resistance additions, which the stat lines already show. */
    private static final BiPredicate<Attribute, AttributeModifier.Operation> SHOW_ATTRIBUTES = (attribute, operation) ->
            operation != AttributeModifier.Operation.ADDITION
                    || (attribute != Attributes.f_22284_ && attribute != Attributes.f_22285_ && attribute != Attributes.f_22278_);

    private final ToolDefinition toolDefinition;

    public ModifiableArmorItem(ModifiableArmorMaterial material, ArmorItem.Type type, Item.Properties properties) {
        super(properties, type);
        this.toolDefinition = material.getDefinition(type);
    }

    @Override
    public ToolDefinition getToolDefinition() {
        return toolDefinition;
    }

    /**
     * In this piece's own slot and unbroken: armor, toughness and (when above 0) knockback resistance from the tool's stats,
     * each an ADDITION; otherwise nothing.
     */
    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(IToolStackView tool, EquipmentSlot slot) {
        if (slot != getType().getSlot() || tool.isBroken()) {
            return ImmutableMultimap.of();
        }
        UUID uuid = SLOT_UUIDS[getType().ordinal()];
        StatsNBT stats = tool.getStats();
        ImmutableMultimap.Builder<Attribute, AttributeModifier> builder = ImmutableMultimap.builder();
        builder.put(Attributes.f_22284_, new AttributeModifier(uuid, "tconstruct.armor.armor", stats.get(ToolStats.ARMOR), AttributeModifier.Operation.ADDITION));
        builder.put(Attributes.f_22285_, new AttributeModifier(uuid, "tconstruct.armor.toughness", stats.get(ToolStats.ARMOR_TOUGHNESS), AttributeModifier.Operation.ADDITION));
        float knockback = stats.get(ToolStats.KNOCKBACK_RESISTANCE);
        if (knockback > 0) {
            builder.put(Attributes.f_22278_, new AttributeModifier(uuid, "tconstruct.armor.knockback_resistance", knockback, AttributeModifier.Operation.ADDITION));
        }
        return builder.build();
    }

    /** What the worn stack gives its wearer: the modifiers of its tool view. */
    @Override
    public Multimap<Attribute, AttributeModifier> getAttributeModifiers(ItemStack stack, EquipmentSlot slot) {
        return getAttributeModifiers(ToolStack.from(stack), slot);
    }

    /** Damage to the worn stack goes through the tool, so the modifiers' tool damage hooks run. */
    @Override
    public int damageItem(ItemStack stack, int amount, LivingEntity entity) {
        ToolStack.from(stack).damage(amount, entity);
        return 0;
    }

    /** The armor stat lines, then the attribute lines of this piece's slot. */
    @Override
    public List<Component> getStatInformation(IToolStackView tool, @Nullable Player player, List<Component> tooltip, TooltipKey key, TooltipFlag flag) {
        tooltip = TooltipUtil.getArmorStats(tool, player, tooltip, key, flag);
        TooltipUtil.addAttributes(this, tool, player, tooltip, SHOW_ATTRIBUTES, getType().getSlot());
        return tooltip;
    }
}
