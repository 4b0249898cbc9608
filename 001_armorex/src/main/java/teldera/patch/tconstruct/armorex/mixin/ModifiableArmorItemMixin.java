/*
 * Reworks the attribute modifiers that tconstruct armor grants for a slot and the attributes its
 * tooltip lists. After the original getAttributeModifiers returns, every modifier on an unbroken
 * piece contributes to a shared merge entry and accumulator through the armor-attributes hook. The
 * original armor and toughness modifiers, the custom strength, reduction, protection and speed
 * modifiers, and the leftover original modifiers are then rebuilt into one immutable multimap. The
 * tooltip redirect swaps tconstruct's attribute filter for one that hides the attributes handled
 * here.
 */
package teldera.patch.tconstruct.armorex.mixin;

import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.function.BiPredicate;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;

import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.armors.ArmorStats;
import teldera.patch.tconstruct.armorex.mechanism.AttributeEntry;
import teldera.patch.tconstruct.armorex.register.AttributeRegister;
import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.Hooks;
import teldera.patch.tconstruct.armorex.respchain.StatField;
import teldera.patch.tconstruct.armorex.respchain.contexts.BuildAttributeContext;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import slimeknights.tconstruct.library.tools.helper.TooltipUtil;
import slimeknights.tconstruct.library.tools.item.ITinkerStationDisplay;
import slimeknights.tconstruct.library.tools.item.armor.ModifiableArmorItem;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

@Mixin(value = ModifiableArmorItem.class, remap = false)
public abstract class ModifiableArmorItemMixin {
    /**
     * Tooltip filter: an attribute is shown unless it is one of the six listed attributes with an
     * ADDITION modifier; the custom protection attribute is hidden for every operation.
     */
    @Unique
    private static final BiPredicate<Attribute, AttributeModifier.Operation> ARMOR_ATTRIBUTES
            = (att, op) -> (op != AttributeModifier.Operation.ADDITION
            || !(att == Attributes.f_22284_ || att == Attributes.f_22285_
                || att == Attributes.f_22278_
                || att == AttributeRegister.ARMOR_STRENGTH.get()
                || att == AttributeRegister.PRE_REDUCTION.get()
                || att == AttributeRegister.POST_REDUCTION.get()))
            && att != AttributeRegister.PROTECTION.get();

    @Inject(method = "getAttributeModifiers(Lslimeknights/tconstruct/library/tools/nbt/IToolStackView;Lnet/minecraft/world/entity/EquipmentSlot;)Lcom/google/common/collect/Multimap;",
            at = @At("RETURN"), cancellable = true)
    private void tconarmorex$addCustomAttributeModifiers(IToolStackView tool, EquipmentSlot slot, CallbackInfoReturnable<Multimap<Attribute, AttributeModifier>> cir) {
        var original = cir.getReturnValue();

        // we have to ensure this returns if broken, otherwise our stats will be still be applied
        if (!original.isEmpty() && !tool.isBroken()) {
            var uuid = Util.ARMOR_SLOT_UUIDS.get(slot);
            // Slots with no entry in ARMOR_SLOT_UUIDS keep the original modifiers.
            if (uuid == null) return;

            // Mutable copy of the original, so handled attributes can be removed before the rest
            // is copied over at the end.
            var multimap = ArrayListMultimap.create(original);

            var stats = tool.getStats();

            var builder = ImmutableMultimap.<Attribute, AttributeModifier>builder();

            var mergeAttr = new AttributeEntry();
            var context = new BuildAttributeContext(tool, slot, stats, uuid, builder, mergeAttr);
            var accumulator = new AccumulatorHandler();
            for (var mod : tool.getModifierList()) {
                mod.getHook(Hooks.ARMOR_ATTRIBUTES).modifyArmorAttributes(mod, context, accumulator);
            }
            // The merged values read below are only taken after act and applyAll have run over
            // what every modifier contributed.
            mergeAttr.act();
            accumulator.applyAll();

            var lstAtt = multimap.get(Attributes.f_22284_);
            // Extra merged armor is only added when the piece already has modifiers for this
            // attribute, and only if it is positive.
            if (!lstAtt.isEmpty()) {
                builder.putAll(Attributes.f_22284_, lstAtt);

                var fValue = mergeAttr.get(StatField.ARMOR.index);
                if (fValue > 0) builder.put(Attributes.f_22284_, new AttributeModifier(uuid, "tconarmorex.armor.armor_unique", fValue, AttributeModifier.Operation.ADDITION));

                // Removed so the final putAll does not add these modifiers a second time.
                multimap.removeAll(Attributes.f_22284_);
            }

            float value = stats.get(ArmorStats.ARMOR_STRENGTH);
            // Merged strength is only added when the base armor strength stat is positive.
            if (value > 0) {
                builder.put(AttributeRegister.ARMOR_STRENGTH.get(), new AttributeModifier(uuid, "tconarmorex.armor.armor_strength", value, AttributeModifier.Operation.ADDITION));

                value = mergeAttr.get(StatField.STRENGTH.index);
                if (value > 0) builder.put(AttributeRegister.ARMOR_STRENGTH.get(), new AttributeModifier(uuid, "tconarmorex.armor.strength_unique", value, AttributeModifier.Operation.ADDITION));
            }

            lstAtt = multimap.get(Attributes.f_22285_);
            if (!lstAtt.isEmpty()) {
                builder.putAll(Attributes.f_22285_, lstAtt);

                var fValue = mergeAttr.get(StatField.TOUGHNESS.index);
                if (fValue > 0) builder.put(Attributes.f_22285_, new AttributeModifier(uuid, "tconarmorex.armor.toughness_unique", fValue, AttributeModifier.Operation.ADDITION));

                multimap.removeAll(Attributes.f_22285_);
            }

            value = stats.get(ArmorStats.PRE_REDUCTION);

            // Merged values add to the stat before the sign check, e.g. stat 0 with merged 2 still
            // gives a modifier of 2.
            value += mergeAttr.get(StatField.REDUCTION.index);
            if (value > 0) {
                builder.put(AttributeRegister.PRE_REDUCTION.get(), new AttributeModifier(uuid, "tconarmorex.armor.pre_reduction", value, AttributeModifier.Operation.ADDITION));
            }

            value = stats.get(ArmorStats.POST_REDUCTION);

            value += mergeAttr.get(StatField.DAMAGE_BLOCK.index);
            if (value > 0) {
                builder.put(AttributeRegister.POST_REDUCTION.get(), new AttributeModifier(uuid, "tconarmorex.armor.post_reduction", value, AttributeModifier.Operation.ADDITION));
            }

            value = stats.get(ArmorStats.PROTECTION);

            // With stat 0.2 and merged protection 0.9, value is 0.2 + 0.1 = 0.3. It is capped at 0.8
            // and negated for MULTIPLY_TOTAL, so 0.3 scales the total by 0.7.
            value += 1 - mergeAttr.get(StatField.PROTECTION.index);
            if (value > 0) {
                // 80% MAX
                value = Math.min(value, 0.8F);

                builder.put(AttributeRegister.PROTECTION.get(), new AttributeModifier(uuid, "tconarmorex.armor.protection", -value, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }

            // The remaining original modifiers go in after the handled ones.
            builder.putAll(multimap);

            value = stats.get(ArmorStats.SPEED_PENALTY);
            // A speed penalty of 0.1 becomes a -0.1 MULTIPLY_TOTAL modifier, scaling that
            // attribute's total by 0.9.
            if (value > 0) {
                builder.put(Attributes.f_22279_, new AttributeModifier(uuid, "tconarmorex.armor.movement_speed", -value, AttributeModifier.Operation.MULTIPLY_TOTAL));
            }

            // The return value is only replaced in this branch; broken pieces and empty originals
            // keep the original result.
            cir.setReturnValue(builder.build());
        }
    }

    @Redirect(method = "getStatInformation",
            at = @At(value = "INVOKE", target = "Lslimeknights/tconstruct/library/tools/helper/TooltipUtil;addAttributes(Lslimeknights/tconstruct/library/tools/item/ITinkerStationDisplay;Lslimeknights/tconstruct/library/tools/nbt/IToolStackView;Lnet/minecraft/world/entity/player/Player;Ljava/util/List;Ljava/util/function/BiPredicate;[Lnet/minecraft/world/entity/EquipmentSlot;)V"))
    private void tconarmorex$redirectAddAttributes(ITinkerStationDisplay display, IToolStackView tool, Player player, List<Component> tooltip, BiPredicate<Attribute, AttributeModifier.Operation> predicate, EquipmentSlot[] slots) {
        // Same call, with the given predicate ignored and ARMOR_ATTRIBUTES used in its place.
        TooltipUtil.addAttributes(display, tool, player, tooltip, ARMOR_ATTRIBUTES, slots);
    }

}
