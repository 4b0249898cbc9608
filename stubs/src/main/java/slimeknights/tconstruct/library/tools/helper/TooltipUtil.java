// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.tools.helper.TooltipUtil, written from the project's calls.
package slimeknights.tconstruct.library.tools.helper;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.function.BiPredicate;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.TooltipFlag;

import slimeknights.mantle.client.TooltipKey;
import slimeknights.tconstruct.common.TinkerTags;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.tools.item.ITinkerStationDisplay;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/**
 * Tooltip helpers for tools.
 */
public class TooltipUtil {
    private static final DecimalFormat ATTRIBUTE_FORMAT = new DecimalFormat("#.##");
    private static final TextColor PLUS_COLOR = TextColor.fromRgb(0x5555FF);
    private static final TextColor TAKE_COLOR = TextColor.fromRgb(0xFF5555);

    private TooltipUtil() {}

    /**
     * A line per attribute modifier the tool gives in the slots, for the (attribute, operation) pairs the filter accepts:
     * "attribute.modifier.plus.N" / "attribute.modifier.take.N" (N = operation ordinal) with the amount (times 100
     * for multipliers) and the attribute's name.
     */
    public static void addAttributes(ITinkerStationDisplay item, IToolStackView tool, @Nullable Player player, List<Component> tooltip,
                                     BiPredicate<Attribute, AttributeModifier.Operation> showAttribute, EquipmentSlot... slots) {
        for (EquipmentSlot slot : slots) {
            for (Map.Entry<Attribute, AttributeModifier> entry : item.getAttributeModifiers(tool, slot).entries()) {
                Attribute attribute = entry.getKey();
                AttributeModifier modifier = entry.getValue();
                AttributeModifier.Operation operation = modifier.getOperation();
                if (!showAttribute.test(attribute, operation)) continue;
                double amount = modifier.getAmount();
                if (operation != AttributeModifier.Operation.ADDITION) amount *= 100;
                if (amount == 0) continue;
                boolean plus = amount > 0;
                tooltip.add(Component.m_237110_("attribute.modifier." + (plus ? "plus." : "take.") + operation.ordinal(),
                                ATTRIBUTE_FORMAT.format(Math.abs(amount)), Component.m_237115_(attribute.getDescriptionId()))
                        .m_130938_(style -> style.m_131148_(plus ? PLUS_COLOR : TAKE_COLOR)));
            }
        }
    }

    /**
     * Armor stat lines: durability, armor, toughness, knockback resistance (shown times 10, when above 0), the free
     * slots, then every modifier's tooltip lines. Returns the list.
     */
    public static List<Component> getArmorStats(IToolStackView tool, @Nullable Player player, List<Component> tooltip, TooltipKey key, TooltipFlag flag) {
        TooltipBuilder builder = new TooltipBuilder(tool, tooltip);
        if (tool.hasTag(TinkerTags.Items.DURABILITY)) {
            builder.addDurability();
        }
        if (tool.hasTag(TinkerTags.Items.ARMOR)) {
            builder.add(ToolStats.ARMOR);
            builder.add(ToolStats.ARMOR_TOUGHNESS);
            float knockback = tool.getStats().get(ToolStats.KNOCKBACK_RESISTANCE);
            if (knockback > 0) {
                builder.add(ToolStats.KNOCKBACK_RESISTANCE.formatValue(knockback * 10));
            }
        }
        builder.addAllFreeSlots();
        for (ModifierEntry entry : tool.getModifierList()) {
            entry.getHook(ModifierHooks.TOOLTIP).addTooltip(tool, entry, player, tooltip, key, flag);
        }
        return builder.getTooltips();
    }
}
