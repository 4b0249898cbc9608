// Stand-in for Tinkers' Construct's slimeknights.tconstruct.tools.logic.ToolEvents, written from the project's calls.
package slimeknights.tconstruct.tools.logic;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.tools.context.EquipmentContext;
import slimeknights.tconstruct.library.tools.helper.ArmorUtil;
import slimeknights.tconstruct.library.tools.helper.ModifierUtil;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/**
 * Game events of Tinkers' tools. Register with MinecraftForge.EVENT_BUS.register(ToolEvents.class).
 */
public class ToolEvents {
    /** Cap of the summed protection, of 25. */
    private static final float PROTECTION_CAP = 20;

    private ToolEvents() {}

    /**
     * For an entity wearing unbroken Tinkers armor, sets the amount to what armor plus vanilla and modifier protection
     * leave of it, undoing the hurt's own armor and protection steps. Returns early, changing nothing, when no such
     * armor is worn.
     */
    @SubscribeEvent
    public static void livingHurt(LivingHurtEvent event) {
        LivingEntity entity = event.getEntity();
        DamageSource source = event.getSource();
        EquipmentContext context = new EquipmentContext(entity);

        boolean wearsArmor = false;
        float modifierValue = 0;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (!ModifierUtil.validArmorSlot(entity, slot)) continue;
            IToolStackView tool = context.getToolInSlot(slot);
            if (tool == null || tool.isBroken()) continue;
            wearsArmor = true;
            for (ModifierEntry entry : tool.getModifierList()) {
                modifierValue = entry.getHook(ModifierHooks.PROTECTION).getProtectionModifier(tool, entry, context, slot, source, modifierValue);
            }
        }
        if (!wearsArmor) return;

        float armor = 0;
        float toughness = 0;
        if (!source.m_269533_(DamageTypeTags.f_268490_)) {
            armor = attributeValue(entity, Attributes.f_22284_);
            toughness = attributeValue(entity, Attributes.f_22285_);
        }
        // The stand-in world has no enchantments, so the hurt applies no vanilla protection.
        float vanillaModifiers = 0;
        event.setAmount(ArmorUtil.getDamageForEvent(event.getAmount(), armor, toughness, vanillaModifiers, modifierValue, PROTECTION_CAP));
    }

    private static float attributeValue(LivingEntity entity, Attribute attribute) {
        AttributeInstance instance = entity.m_21051_(attribute);
        return instance == null ? 0 : (float) instance.m_22135_();
    }
}
