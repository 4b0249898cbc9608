/*
 * Replaces the damage reduction in Tinkers' ToolEvents.livingHurt with a staged pipeline of damage
 * phases and armor-modifier hooks. On entry the event is wrapped in a ToolEventsContext and pushed
 * on a static stack. The redirected ArmorUtil.getDamageForEvent call, or the RETURN fallback when
 * that call never happened, sends the amount through tconarmorex$applyArmorFormula. That formula
 * runs the conditional-stat and absorption-cap hooks, then the rider and owner sharing hooks, then
 * the damage-limit hooks, and after them reserve-health clamping and the vanilla magic and armor
 * steps. Every path through the RETURN injection pops the context, so the HEAD and RETURN
 * injections must stay paired.
 */
package teldera.patch.tconstruct.armorex.mixin;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.living.LivingHurtEvent;

import teldera.patch.tconstruct.armorex.Config;
import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.armors.ModifierIdMap;
import teldera.patch.tconstruct.armorex.mechanism.AttributeEntry;
import teldera.patch.tconstruct.armorex.mechanism.Damage;
import teldera.patch.tconstruct.armorex.mechanism.EventDamage;
import teldera.patch.tconstruct.armorex.mechanism.ThreadLocalHurt;
import teldera.patch.tconstruct.armorex.mixinhelper.contexts.ToolEventsContext;
import teldera.patch.tconstruct.armorex.register.ModifierRegister;
import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.Hooks;
import teldera.patch.tconstruct.armorex.respchain.contexts.LivingHurtContext;
import teldera.patch.tconstruct.armorex.respchain.contexts.PairLivingHurtContext;
import teldera.patch.tconstruct.armorex.respchain.hooks.ArmorAbsorptionCapHook;
import teldera.patch.tconstruct.armorex.respchain.hooks.DamageLimitHook;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.Redirect;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.context.EquipmentContext;
import slimeknights.tconstruct.library.tools.helper.ArmorUtil;
import slimeknights.tconstruct.library.tools.helper.ModifierUtil;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.tools.logic.ToolEvents;

/// Mixin into [ToolEvents.livingHurt] to Hook.
///
/// **Used Redirect** (mechanism Event)
///
/// - "livingHurt"::"Lslimeknights/tconstruct/library/tools/helper/ArmorUtil;getDamageForEvent(FFFFFF)F"
///
/// **Used @Inject** (main flow)
///
/// - "livingHurt"::"HEAD"
/// - "livingHurt"::"RETURN"
///
/// Handled [teldera.patch.tconstruct.armorex.respchain.hooks.DamageLimitHook], [teldera.patch.tconstruct.armorex.respchain.hooks.ConditionalStatHook],
/// [teldera.patch.tconstruct.armorex.respchain.hooks.ArmorAbsorptionCapHook]
@Mixin(value = ToolEvents.class, remap = false)
public abstract class ToolEventsMixin {

    // 使用静态栈捕获 LivingHurtEvent 的已有数值，为 Redirect/Fallback 提供输入。

    @Unique
    private static final Stack<ToolEventsContext> tconarmorex$contexts = new Stack<>();

    /**
     * Returns the context of the innermost livingHurt call in progress; with a stack, a livingHurt
     * that starts while another is running gets its own context, and the outer one is back on top
     * once the inner call pops.
     */
    @Unique
    private static ToolEventsContext tconarmorex$ctx() {
        return tconarmorex$contexts.peek();
    }

    // -----------------------------------------------------------
    // 1. Capture event data for Hook/fallback to read
    // -----------------------------------------------------------

    @Inject(method = "livingHurt", at = @At("HEAD"))
    private static void tconarmorex$captureEvent(LivingHurtEvent event, CallbackInfo ci) {
        // Pushed before any of livingHurt runs, so the redirect, the formula and the fallback can
        // all read the entity and damage source from it.
        tconarmorex$contexts.push(new ToolEventsContext(event));
    }

    // -----------------------------------------------------------
    // 2. Redirect getDamageForEvent → full final damage formula
    // -----------------------------------------------------------

    @Redirect(method = "livingHurt", at = @At(value = "INVOKE",
            target = "Lslimeknights/tconstruct/library/tools/helper/ArmorUtil;getDamageForEvent(FFFFFF)F"))
    private static float tconarmorex$redirectGetDamageForEvent(
            float raw, float armor, float toughness,
            float vanillaModifiers, float finalModifiers, float modifierCap) {

        // Marks the context before the zero check, so the RETURN fallback sees the redirect as
        // done even when it returned early and does not process the damage a second time.
        tconarmorex$ctx().redirect();

        // Non-positive damage skips every hook and stage; raw -1 returns 0.
        if (raw <= 0) return 0.0F;

        return tconarmorex$applyArmorFormula(raw, armor, toughness,
                vanillaModifiers, finalModifiers, modifierCap);
    }

    // -----------------------------------------------------------
    // 2b. @Inject RETURN fallback — only runs if Redirect didn't
    // -----------------------------------------------------------

    @Inject(method = "livingHurt", at = @At("RETURN"))
    private static void tconarmorex$fallbackArmorFormula(LivingHurtEvent event, CallbackInfo ci) {
        ToolEventsContext ctx = tconarmorex$ctx();
        // When the redirect ran, its return value is already the event's result, so the fallback
        // only pops.
        if (ctx.isRedirected()) {
            tconarmorex$contexts.pop();
            return;
        }

        float raw = event.getAmount();
        if (raw <= 0) {
            tconarmorex$contexts.pop();
            return;
        }

        float armor = 0;
        float toughness = 0;
        // For sources with tag f_268490_, armor and toughness stay 0; otherwise both are read from
        // the entity, defaulting to 0.0.
        if (!ctx.source.m_269533_(DamageTypeTags.f_268490_)) {
            armor = (float) Util.safelyGetAttribute(ctx.entity, Attributes.f_22284_, 0.0);
            toughness = (float) Util.safelyGetAttribute(ctx.entity, Attributes.f_22285_, 0.0);
        }

        // The fallback has no modifier values from the event, so it passes 0 for both modifier
        // sums and 20 as the cap; with vanillaModifiers 0 the formula skips its magic step.
        float result = tconarmorex$applyArmorFormula(raw, armor, toughness, 0, 0, 20f);
        // There is no call site to take a return value here, so the result is written back into
        // the event.
        event.setAmount(result);
        tconarmorex$contexts.pop();
    }

    // -----------------------------------------------------------
    // 3. Shared armor formula
    // -----------------------------------------------------------

    @Unique
    private static float tconarmorex$applyArmorFormula(float raw, float armor, float toughness,
                                                       float vanillaModifiers, float finalModifiers, float modifierCap) {
        // Build full Damage object
        EventDamage dmg = new EventDamage(finalModifiers, modifierCap);

        // This single Factor is shared by the damage object and by every hook context below, so a
        // cap set by the prerequired hooks is in force for the later act and actFrom calls.
        var factor = new Damage.Factor();
        // Under BYPASS_ALL no hook runs and raw goes straight to the reserve-health and vanilla
        // steps.
        if (!ThreadLocalHurt.isActive(ThreadLocalHurt.BYPASS_ALL)) {
            ToolEventsContext mixinCtx = tconarmorex$ctx();
            var livingCtx = new LivingHurtContext(
                    dmg, mixinCtx.source, factor, mixinCtx.entity,
                    mixinCtx.entity.m_9236_());
            var equipCtx = new EquipmentContext(mixinCtx.entity);

            // BYPASS_MECHANISM loads raw through fallThrough and skips the attribute and
            // prerequired-hook stages; the sharing and limit hooks still run afterwards.
            if (ThreadLocalHurt.isActive(ThreadLocalHurt.BYPASS_MECHANISM)) {
                dmg.fallThrough(Damage.Phase.RAW, raw);
            } else {
                dmg.set(Damage.Phase.RAW, raw);

                // Attributes are read before any hook runs, so conditional-stat hooks write into
                // this entry; attr.act then resolves it, dmg.read loads it at index 0, and the
                // second act applies it with the factor as the hooks left it.
                var attr = new AttributeEntry().read(mixinCtx.source, mixinCtx.entity);
                dmg.act(factor);
                tconarmorex$invokePrerequiredHooks(livingCtx, equipCtx, attr, factor);

                attr.act();
                dmg.read(0, attr);
                dmg.act(factor);
            }

            // Sharing: propagate damage to riders and bonded owner
            tconarmorex$invokeSharingHooks(dmg, factor);

            // Limit hooks run after sharing, so rider and owner hooks see the damage before any
            // per-phase cap is applied.
            tconarmorex$invokeCommonHooks(livingCtx, equipCtx);
            // BYPASS_MAGIC takes the stored FINAL phase directly instead of getFinalDamage.
            if (ThreadLocalHurt.isActive(ThreadLocalHurt.BYPASS_MAGIC)) {
                raw = dmg.get(Damage.Phase.FINAL);
            } else {
                raw = dmg.getFinalDamage();
            }
        }

        // RESERVE_HEALTH stops m_21223_() from falling below the context's positive ground. The
        // damage is cut to m_21223_() minus ground, and revertEnchant of the removed part is
        // stored in blocked. For example, m_21223_() 30, ground 5 and raw 40 give damage 25, with
        // 15 passed to revertEnchant.
        if (ThreadLocalHurt.isActive(ThreadLocalHurt.RESERVE_HEALTH)) {
            var ctx = ThreadLocalHurt.RESERVE_HEALTH.current();
            LivingEntity reserveEntity = tconarmorex$ctx().entity;
            if (ctx != null) {
                if (ctx.getGround() > 0 && reserveEntity.m_21223_() - raw < ctx.getGround()) {
                    float damage = reserveEntity.m_21223_() - ctx.getGround();
                    // The advancement is granted only when at least 10 damage still goes through,
                    // the reserve came from the GUARDING modifier's id and the entity is a player.
                    if (damage >= 10 && ctx.getId() == ModifierIdMap.getId(ModifierRegister.GUARDING.getId().toString())
                            && reserveEntity instanceof Player player){
                        Util.grantAdvancement(player, TCAE.get("combat/sacrifice"));
                    }
                    ctx.blocked = dmg.revertEnchant(raw - damage);
                    raw = damage;
                }
            }
        }

        // The magic step runs only for positive vanillaModifiers; the armor step always runs, with
        // the armor and toughness given by the caller.
        if (vanillaModifiers > 0) {
            raw = ArmorUtil.getDamageBeforeMagicAbsorb(raw, vanillaModifiers);
        }

        return ArmorUtil.getDamageBeforeArmorAbsorb(raw, armor, toughness);
    }

    /**
     * Runs the conditional-stat and absorption-cap hooks of every modifier on the armor in each
     * valid slot of the hurt entity. The cap context writes straight into the shared factor,
     * clamped to at most 0.95, so set(1.2) stores 0.95. One AccumulatorHandler is shared by all
     * entries, and applyAll runs once after every slot has been visited.
     */
    @Unique
    private static void tconarmorex$invokePrerequiredHooks(LivingHurtContext ctx,
                                                           EquipmentContext equipCtx,
                                                           AttributeEntry attr,
                                                           Damage.Factor factor) {
        var context = new ArmorAbsorptionCapHook.Context() {
            @Override
            public void set(float newVal) {
                factor.armorAbsorptionCap = Math.min(newVal, 0.95f);
            }

            @Override
            public float get() {
                return factor.armorAbsorptionCap;
            }
        };
        var handler = new AccumulatorHandler();
        // All EquipmentSlot values are walked and validArmorSlot picks those that count as armor
        // for this entity.
        for (EquipmentSlot slotType : EquipmentSlot.values()) {
            if (ModifierUtil.validArmorSlot(ctx.self(), slotType)) {
                IToolStackView tool = equipCtx.getToolInSlot(slotType);
                // Empty slots and broken tools add no hooks.
                if (tool == null || tool.isBroken()) continue;
                for (ModifierEntry entry : tool.getModifierList()) {
                    entry.getHook(Hooks.CONDITIONAL_STATS)
                            .addConditionalStats(tool, entry, ctx, attr, handler);
                    entry.getHook(Hooks.ARMOR_ABSORPTION_CAP)
                            .modifyAbsorptionCap(tool, entry, context, handler);
                }
            }
        }
        handler.applyAll();
    }

    /**
     * Collects damage-limit requests from the armor modifiers and applies them per phase only
     * after every hook has run, so a hook reading get sees the damage before any cap. Repeated
     * limits on one phase keep the smallest: limit(FINAL, 8) then limit(FINAL, 5) leaves 5.
     */
    @Unique
    @SuppressWarnings("all")
    private static void tconarmorex$invokeCommonHooks(LivingHurtContext ctx,
                                                      EquipmentContext equipCtx) {
        ToolEventsContext mixinCtx = tconarmorex$ctx();
        Map<Damage.Phase, Float> limits = new EnumMap<>(Damage.Phase.class);
        var limitCtx = new DamageLimitHook.Context() {
            @Override
            public void limit(Damage.Phase phase, float maxVal) {
                limits.merge(phase, maxVal, Math::min);
            }

            @Override
            public float get(Damage.Phase phase) {
                return ctx.damage().get(phase);
            }

            @Override
            public LivingEntity entity() {
                return mixinCtx.entity;
            }
        };
        var handler = new AccumulatorHandler();
        for (EquipmentSlot slotType : EquipmentSlot.values()) {
            if (ModifierUtil.validArmorSlot(ctx.self(), slotType)) {
                IToolStackView tool = equipCtx.getToolInSlot(slotType);
                if (tool == null || tool.isBroken()) continue;
                for (ModifierEntry entry : tool.getModifierList()) {
                    entry.getHook(Hooks.DAMAGE_LIMIT)
                            .onLimit(tool, entry, limitCtx, handler);
                }
            }
        }
        handler.applyAll();
        
        var dmg = ctx.damage();
        // The EnumMap iterates in Phase declaration order, so earlier phases are capped and
        // re-acted before later ones.
        for (var e : limits.entrySet()) {
            Float limit = e.getValue();
            // Negative limits are ignored; an accepted limit lowers its phase only if the phase is
            // above it, then actFrom is called from that phase with the shared factor.
            if (limit != null && !(limit < 0)) {
                dmg.set(e.getKey(), Math.min(dmg.get(e.getKey()), limit));
                dmg.actFrom(e.getKey(), ctx.factor());
            }
        }
    }

    /**
     * Shares the hurt with two groups, using the same dmg and factor objects. Each living
     * passenger that passes m_6084_() gets ENTITY_RIDER hooks from its own armor, with its
     * m_20270_ distance to the hurt entity. If the hurt entity is a TamableAnimal whose
     * m_269323_() is a Player that passes m_6084_() and is within Config.SCAN_RANGE(), that
     * player's armor gets TAMED_OWNER hooks.
     */
    @Unique
    private static void tconarmorex$invokeSharingHooks(EventDamage dmg, Damage.Factor factor) {
        ToolEventsContext mixinCtx = tconarmorex$ctx();

        List<Entity> passengers = mixinCtx.entity.m_20197_();
        for (Entity passenger : passengers) {
            if (passenger instanceof LivingEntity rider && rider.m_6084_()) {
                tconarmorex$invokeRiderHook(rider, new PairLivingHurtContext(dmg,
                        mixinCtx.source, factor, mixinCtx.entity, rider, rider.m_20270_(mixinCtx.entity),
                        mixinCtx.entity.m_9236_()), new EquipmentContext(rider));
            }
        }

        // Anything that is not a TamableAnimal yields null here, which fails the Player check
        // below.
        LivingEntity owner = mixinCtx.entity instanceof TamableAnimal tamable ? tamable.m_269323_() : null;
        if (owner instanceof Player player && player.m_6084_()) {
            float dist = player.m_20270_(mixinCtx.entity);
            if (dist <= Config.SCAN_RANGE()) {
                tconarmorex$invokeOwnerHook(player, new PairLivingHurtContext(dmg,
                        mixinCtx.source, factor, mixinCtx.entity, player, dist,
                        mixinCtx.entity.m_9236_()), new EquipmentContext(player));
            }
        }
    }

    /**
     * Same slot walk as the prerequired hooks, but over the rider's own equipment, with the rider
     * as the slot owner; each call logs the RAW phase at info level.
     */
    @Unique
    private static void tconarmorex$invokeRiderHook(LivingEntity rider,
                                                    PairLivingHurtContext ctx,
                                                    EquipmentContext equipCtx) {
        TCAE.LOGGER.info("[Sharing] invokeRiderHook rider={} dmg={}", rider,
                ctx.damage().get(Damage.Phase.RAW));
        var handler = new AccumulatorHandler();
        for (EquipmentSlot slotType : EquipmentSlot.values()) {
            if (ModifierUtil.validArmorSlot(rider, slotType)) {
                IToolStackView tool = equipCtx.getToolInSlot(slotType);
                if (tool == null || tool.isBroken()) continue;
                for (ModifierEntry entry : tool.getModifierList()) {
                    entry.getHook(Hooks.ENTITY_RIDER)
                            .onHurtWithRiderOn(tool, entry, ctx, handler);
                }
            }
        }
        handler.applyAll();
    }

    /**
     * Mirrors the rider runner for the owner: the walk is over the player's equipment and calls
     * TAMED_OWNER hooks with the owner pair context.
     */
    @Unique
    private static void tconarmorex$invokeOwnerHook(Player player,
                                                    PairLivingHurtContext ctx,
                                                    EquipmentContext equipCtx) {
        TCAE.LOGGER.info("[Sharing] invokeOwnerHook player={} dmg={}", player,
                ctx.damage().get(Damage.Phase.RAW));
        var handler = new AccumulatorHandler();
        for (EquipmentSlot slotType : EquipmentSlot.values()) {
            if (ModifierUtil.validArmorSlot(player, slotType)) {
                IToolStackView tool = equipCtx.getToolInSlot(slotType);
                if (tool == null || tool.isBroken()) continue;
                for (ModifierEntry entry : tool.getModifierList()) {
                    entry.getHook(Hooks.TAMED_OWNER)
                            .onHurtWithOwnerAround(tool, entry, ctx, handler);
                }
            }
        }
        handler.applyAll();
    }
}
