// Stand-in for Minecraft's LivingEntity, written from the mod's calls: attributes, equipment,
// effects and health. hurt posts Forge's LivingHurtEvent, damages the worn armor, applies the
// armor absorb and lowers health.
package net.minecraft.world.entity;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

public abstract class LivingEntity extends Entity {
    private final Map<Attribute, AttributeInstance> attributes = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
    private final Map<MobEffect, MobEffectInstance> effects = new HashMap<>();
    private float health;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        for (Attribute attribute : type.getAttributes()) {
            attributes.put(attribute, new AttributeInstance(attribute));
        }
        health = (float) m_21051_(Attributes.MAX_HEALTH).m_22135_();
    }

    /** getAttribute: null when its type does not have that attribute. */
    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.get(attribute);
    }

    /** getItemBySlot */
    public ItemStack m_6844_(EquipmentSlot slot) {
        return equipment.getOrDefault(slot, ItemStack.f_41583_);
    }

    /** Puts the stack in the slot; a worn item's attribute modifiers apply while it is there. */
    public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
        ItemStack old = m_6844_(slot);
        old.m_41720_().getAttributeModifiers(old, slot).forEach((attribute, modifier) -> {
            AttributeInstance instance = m_21051_(attribute);
            if (instance != null) instance.removeModifier(modifier.getId());
        });
        equipment.put(slot, stack);
        stack.m_41720_().getAttributeModifiers(stack, slot).forEach((attribute, modifier) -> {
            AttributeInstance instance = m_21051_(attribute);
            if (instance != null) instance.addTransientModifier(modifier);
        });
    }

    /** addEffect */
    public boolean m_7292_(MobEffectInstance effect) {
        effects.put(effect.getEffect(), effect);
        return true;
    }

    public boolean hasEffect(MobEffect effect) {
        return effects.containsKey(effect);
    }

    @Nullable
    public MobEffectInstance getEffect(MobEffect effect) {
        return effects.get(effect);
    }

    public Collection<MobEffectInstance> getActiveEffects() {
        return effects.values();
    }

    /** getHealth */
    public float m_21223_() {
        return health;
    }

    public float getMaxHealth() {
        return (float) m_21051_(Attributes.MAX_HEALTH).m_22135_();
    }

    public void setHealth(float health) {
        this.health = Math.max(0, Math.min(getMaxHealth(), health));
    }

    /** isAlive */
    public boolean m_6084_() {
        return health > 0;
    }

    /**
     * hurt: posts LivingHurtEvent on the game bus, then, unless the
     * source bypasses armor, damages the worn armor and applies the armor absorb, then lowers health.
     * Enchantments are not part of the stand-in world, so vanilla's magic absorb changes nothing.
     */
    public boolean m_6469_(DamageSource source, float amount) {
        if (!m_6084_()) return false;
        LivingHurtEvent event = new LivingHurtEvent(this, source, amount);
        MinecraftForge.EVENT_BUS.post(event);
        float damage = event.getAmount();
        if (damage <= 0) return false;
        if (!source.m_269533_(DamageTypeTags.f_268490_)) {
            hurtArmor(damage);
            damage = getDamageAfterArmorAbsorb(damage);
        }
        setHealth(health - damage);
        return true;
    }

    /** Each worn armor piece takes max(1, damage / 4) durability damage, as in the game. */
    private void hurtArmor(float damage) {
        int amount = (int) Math.max(1, damage / 4);
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack stack = m_6844_(slot);
            if (slot.isArmor() && !stack.isEmpty()) {
                stack.m_41720_().damageItem(stack, amount, this);
            }
        }
    }

    private float getDamageAfterArmorAbsorb(float damage) {
        float armor = (float) m_21051_(Attributes.f_22284_).m_22135_();
        float toughness = (float) m_21051_(Attributes.f_22285_).m_22135_();
        float f = 2 + toughness / 4;
        float effective = Math.max(armor * 0.2f, Math.min(armor - damage / f, 20));
        return damage * (1 - effective / 25);
    }

    /** knockback */
    public void m_147240_(double strength, double x, double z) {
        double resistance = m_21051_(Attributes.f_22278_).m_22135_();
        strength *= 1 - resistance;
        if (strength > 0) {
            double length = Math.sqrt(x * x + z * z);
            if (length > 0) setPos(m_20185_() - x / length * strength, getY(), m_20189_() - z / length * strength);
        }
    }
}
