/*
 * Splits damage taken by the hurt entity (self) with a paired entity reached through the rider and
 * tamed-owner hooks, then charges the armor and an overshield bar for that split. Both hooks call
 * onPairHurt, which runs once per matching armor piece in range and folds that piece's share and
 * protection values into the current Accumulator for its modifier id, kept on a stack in MANAGER.
 * The first piece accepted by the handler also runs capture, which records the hit and resolves
 * the formulas. Accumulator.apply then cuts the hit's RAW damage, hurts and knocks the pair, and
 * wears every collected piece, but only if capture initialised it.
 */
package teldera.patch.tconstruct.armorex.armors.modules;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.TooltipFlag;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.armors.ModifierIdMap;
import teldera.patch.tconstruct.armorex.armors.ModuleUtil;
import teldera.patch.tconstruct.armorex.armors.OverShieldManager;
import teldera.patch.tconstruct.armorex.mechanism.Damage;
import teldera.patch.tconstruct.armorex.mechanism.ThreadLocalHurt;
import teldera.patch.tconstruct.armorex.respchain.AbstractAccumulatorManager;
import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.FormulaUtil;
import teldera.patch.tconstruct.armorex.respchain.Hooks;
import teldera.patch.tconstruct.armorex.respchain.contexts.PairLivingHurtContext;
import teldera.patch.tconstruct.armorex.respchain.hooks.EntityRiderHook;
import teldera.patch.tconstruct.armorex.respchain.hooks.TamedEntityOwnerHook;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatable;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulator;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatorManager;
import teldera.patch.tconstruct.armorex.respchain.i.IContext;
import teldera.util.formula.IFormula;

import slimeknights.mantle.client.TooltipKey;
import slimeknights.mantle.data.loadable.primitive.FloatLoadable;
import slimeknights.mantle.data.loadable.primitive.IntLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.hook.display.TooltipModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.special.CapacityBarHook;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.modifiers.modules.util.ModifierCondition;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/**
 * healthGround is the pair's floor: onPairHurt stops when the pair's m_21223_ value is at or below
 * it, and apply passes it to RESERVE_HEALTH as the limit. effectiveRange is a hard distance
 * cut-off, while fullEffectRange is only a variable of the distance factor formula.
 */
public record ShareDamageModule(float healthGround, int fullEffectRange, int effectiveRange,
                                ResourceLocation distanceFactorFormula,
                                ResourceLocation shareRatioFormula, ResourceLocation extraProtectionFormula,
                                ResourceLocation armorDamageFormula, ResourceLocation overshieldDamageFormula,
                                ModifierId overshieldId, @Nullable AccumulatorConfig accumulator,
                                ModifierCondition<IToolStackView> condition)
        implements EntityRiderHook, TamedEntityOwnerHook, IAccumulatable<ShareDamageModule.Accumulator>,
        ModifierModule, TooltipModifierHook, ModifierCondition.ConditionalModule<IToolStackView> {
    private static final ResourceLocation DISTANCE_FACTOR = ResourceLocation.parse("tconarmorex:default/share_damage/distance_factor_formula");

    private static final ResourceLocation SHARE_RATIO = ResourceLocation.parse("tconarmorex:default/share_damage/share_ratio_formula");
    private static final ResourceLocation EXTRA_PROTECTION = ResourceLocation.parse("tconarmorex:default/share_damage/extra_protection_formula");
    private static final ResourceLocation ARMOR_DAMAGE = ResourceLocation.parse("tconarmorex:default/share_damage/armor_damage_formula");
    private static final ResourceLocation OVERSHIELD_DAMAGE = ResourceLocation.parse("tconarmorex:default/share_damage/overshield_damage_formula");

    /**
     * health_ground defaults to 10, full_effect_range to 4 and effective_range to 16. Every
     * formula field falls back to a default location except overshield_id, which is required.
     * accumulator may be absent, and then capture leaves the chained formulas unset.
     */
    public static final RecordLoadable<ShareDamageModule> LOADER = RecordLoadable.create(
            FloatLoadable.ANY.defaultField("health_ground", 10.0F, ShareDamageModule::healthGround),
            IntLoadable.ANY_SHORT.defaultField("full_effect_range", 4, ShareDamageModule::fullEffectRange),
            IntLoadable.ANY_SHORT.defaultField("effective_range", 16, ShareDamageModule::effectiveRange),
            FormulaUtil.RL.defaultField("distance_factor", DISTANCE_FACTOR, ShareDamageModule::distanceFactorFormula),
            FormulaUtil.RL.defaultField("share_ratio", SHARE_RATIO, ShareDamageModule::shareRatioFormula),
            FormulaUtil.RL.defaultField("extra_protection", EXTRA_PROTECTION, ShareDamageModule::extraProtectionFormula),
            FormulaUtil.RL.defaultField("armor_damage", ARMOR_DAMAGE, ShareDamageModule::armorDamageFormula),
            FormulaUtil.RL.defaultField("overshield_damage", OVERSHIELD_DAMAGE, ShareDamageModule::overshieldDamageFormula),
            FormulaUtil.MID.requiredField("overshield_id", ShareDamageModule::overshieldId),
            AccumulatorConfig.LOADER.nullableField("accumulator", ShareDamageModule::accumulator),
            ModifierCondition.TOOL_FIELD,
            ShareDamageModule::new
    );

    /**
     * Holds the chained formulas: each one takes the running total from earlier armor pieces as
     * its leading value, instead of judging each piece on its own.
     */
    public record AccumulatorConfig(ResourceLocation shareRatioFormula, ResourceLocation extraProtectionFormula,
                                    ResourceLocation armorDamageFormula, ResourceLocation overshieldDamageFormula) {
        static final RecordLoadable<AccumulatorConfig> LOADER = RecordLoadable.create(
                FormulaUtil.RL.defaultField("share_ratio", ResourceLocation.parse("tconarmorex:default/share_damage/accumulator_share_ratio_formula"), AccumulatorConfig::shareRatioFormula),
                FormulaUtil.RL.defaultField("extra_protection", ResourceLocation.parse("tconarmorex:default/share_damage/accumulator_extra_protection_formula"), AccumulatorConfig::extraProtectionFormula),
                FormulaUtil.RL.defaultField("armor_damage", ResourceLocation.parse("tconarmorex:default/share_damage/accumulator_armor_damage_formula"), AccumulatorConfig::armorDamageFormula),
                FormulaUtil.RL.defaultField("overshield_damage", ResourceLocation.parse("tconarmorex:default/share_damage/accumulator_overshield_damage_formula"), AccumulatorConfig::overshieldDamageFormula),
                AccumulatorConfig::new
        );
    }

    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(Hooks.ENTITY_RIDER, Hooks.TAMED_OWNER, ModifierHooks.TOOLTIP);

    @Override
    public RecordLoadable<ShareDamageModule> getLoader() {
        return LOADER;
    }

    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    /**
     * Shows how much of a hit this piece alone can share, based on its overshield amount, capacity
     * and durability. Nothing is shown when the bar is unknown, its capacity is zero, or the share
     * is not positive.
     */
    @Override
    public void addTooltip(IToolStackView tool, @Nullable ModifierEntry modifier, @Nullable Player player, List<Component> tooltip, TooltipKey tooltipKey, TooltipFlag tooltipFlag) {
        if (modifier != null && this.condition.matches(tool, modifier)) {
            CapacityBarHook.PersistentDataCapacityBar overshield = OverShieldManager.get(this.overshieldId);
            if (overshield == null) return;
            int capacity = overshield.getCapacity(tool, modifier);
            if (capacity <= 0) return;
            int amount = overshield.getAmount(tool);

            float level = modifier.getEffectiveLevel();
            int currentDurability = tool.getCurrentDurability();
            int durability = tool.getStats().getInt(ToolStats.DURABILITY);

            // Values above 1 are clamped so that the tooltip never claims more than 100%. For
            // example, 1.4 is shown as 100%, and 0 or below hides the line.
            float maxShare = FormulaUtil.eval(this.shareRatioFormula, 0.0F, level, amount, capacity, currentDurability, durability);
            if (maxShare <= 0.0F) {
                return;
            } else if (maxShare > 1.0F) {
                maxShare = 1.0f;
            }
            Modifier self = modifier.getModifier();
            tooltip.add(self.applyStyle(Component.m_237113_(Util.PRECISE_PERCENT_FORMAT.format(maxShare) + " ").m_7220_(Component.m_237115_(self.getTranslationKey() + ".sharing_ratio_cap"))));
        }
    }

    /**
     * Each add pushes a fresh Accumulator, so nested hits on the same modifier id each get their
     * own state.
     */
    private static class ShareStack extends AbstractAccumulatorManager.AbstractAccumulatorStack<ShareDamageModule.Accumulator> {

        @Override
        public void add() {
            this.stack.push(new ShareDamageModule.Accumulator());
        }
    }

    /**
     * Creates a stack per modifier id on first use, and current reads the top of that id's stack.
     * current assumes add has already run for that id.
     */
    private static final IAccumulatorManager<ShareDamageModule.Accumulator> MANAGER = new AbstractAccumulatorManager<>() {
        @Override
        public IAccumulatorStack<ShareDamageModule.Accumulator> add(ModifierId id) {
            IAccumulatorStack<ShareDamageModule.Accumulator> s = this.map.computeIfAbsent(id, k -> new ShareStack());
            s.add();
            return s;
        }

        @Override
        public Accumulator current(ModifierId id) {
            return this.map.get(id).current();
        }
    };

    @Override
    public void onHurtWithRiderOn(IToolStackView tool, ModifierEntry modifier, PairLivingHurtContext ctx, AccumulatorHandler handler) {
        onPairHurt(tool, modifier, ctx, handler);
    }

    @Override
    public void onHurtWithOwnerAround(IToolStackView tool, ModifierEntry modifier, PairLivingHurtContext ctx, AccumulatorHandler handler) {
        onPairHurt(tool, modifier, ctx, handler);
    }

    /**
     * Filters by condition, distance and the pair's floor, then adds this piece's contribution to
     * the shared Accumulator. Every armor piece that passes adds to the same accumulator, so the
     * split grows with the number of pieces.
     */
    public void onPairHurt(IToolStackView tool, ModifierEntry modifier, PairLivingHurtContext ctx, AccumulatorHandler handler) {
        if (!this.condition.matches(tool, modifier)) {
            return;
        }
        // 超过存在范围就不触发词条
        float distance = ctx.distance();
        if (distance > this.effectiveRange) {
            return;
        }
        // 血量太低时不会触发分摊效果
        if (ctx.pair().m_21223_() <= this.healthGround) {
            return;
        }

        ModifierId id = modifier.getId();

        // Only the call that tryAdd accepts runs capture, so the hit is recorded once and later
        // pieces reuse it.
        if (handler.tryAdd(this, modifier)) {
            capture(id, ctx);
        }

        // The accumulator is read after capture so that the first piece writes into the same
        // instance it then updates.
        Accumulator acc = MANAGER.current(id);
        CapacityBarHook.PersistentDataCapacityBar overshield = OverShieldManager.get(this.overshieldId);
        if (overshield == null) {
            return;
        }
        // Capacity is read with a null modifier entry, unlike the tooltip, which passes its entry.
        int capacity = overshield.getCapacity(tool, null);
        if (capacity <= 0) {
            return;
        }
        // 将护甲收集
        acc.armors.add(tool);
        // 护盾值
        int amount = overshield.getAmount(tool);

        // These values feed the next two updates. Each piece multiplies remainingRatio by 1 minus
        // its clamped share, so two pieces at 0.3 leave 0.7 × 0.7 = 0.49, and extraFactor shrinks
        // the same way.
        float level = modifier.getEffectiveLevel();
        int currentDurability = tool.getCurrentDurability();
        int durability = tool.getStats().getInt(ToolStats.DURABILITY);

        // 分摊比
        acc.remainingRatio *= Math.max(0.0F, Math.min(1.0F, 1.0F - FormulaUtil.eval(acc.shareRatioFormula, 1.0F, level, amount, capacity, currentDurability, durability, acc.raw)));
        // 额外保护比
        acc.extraFactor *= Math.max(0.0F, Math.min(1.0F, 1.0F - FormulaUtil.eval(acc.extraProtectionFormula, 1.0F, level, amount, capacity, currentDurability, durability, acc.raw)));

        // The chained formulas receive the running total both as the leading value and as the
        // first variable, so each piece can build on what earlier pieces added.
        acc.shareRatio = FormulaUtil.eval(acc._shareRatioFormula, acc.shareRatio, acc.shareRatio, level, amount, capacity, currentDurability, durability, acc.raw);
        acc.extraProtection = FormulaUtil.eval(acc._extraProtectionFormula, acc.extraProtection, acc.extraProtection, level, amount, capacity, currentDurability, durability, acc.raw);
    }

    /**
     * Records the hit on the current accumulator once. It does nothing when the accumulator is
     * already set, when the level's f_46443_ flag is true, or when FINAL damage is not positive,
     * and in those cases init stays false and apply skips everything.
     */
    private void capture(ModifierId id, IContext context) {
        if (context instanceof PairLivingHurtContext ctx) {
            Accumulator acc = MANAGER.current(id);
            if (acc.init) {
                return;
            }

            if (ctx.self().m_9236_().f_46443_ || ctx.damage().get(Damage.Phase.FINAL) <= 0.0F) {
                return;
            }

            acc.init = true;

            // RAW is copied as a number now, because apply later overwrites RAW on the same Damage
            // object.
            acc.raw = ctx.damage().get(Damage.Phase.RAW);
            acc.damage = ctx.damage();
            acc.factor = ctx.factor();
            acc.self = ctx.self();
            acc.pair = ctx.pair();
            acc.source = ctx.source();
            acc.distance = ctx.distance();
            acc.limitGround = this.healthGround;
            // limitId is the integer ModifierIdMap gives this id's string. apply hands it to
            // RESERVE_HEALTH with limitGround.
            acc.limitId = ModifierIdMap.getId(id.toString());

            // Computed once per hit from the captured distance and the two ranges, then clamped to
            // [0, 1]. It scales both the shared coefficient and the knockback.
            acc.distanceFactor = Math.max(0.0F, Math.min(1.0F, FormulaUtil.eval(this.distanceFactorFormula, 1.0F, acc.distance, this.effectiveRange, this.fullEffectRange)));

            // The formulas are resolved here so that apply can evaluate them without this module's
            // record.
            acc.shareRatioFormula = FormulaUtil.resolve(this.shareRatioFormula);
            acc.extraProtectionFormula = FormulaUtil.resolve(this.extraProtectionFormula);
            acc.armorDamageFormula = FormulaUtil.resolve(this.armorDamageFormula);
            acc.overshieldDamageFormula = FormulaUtil.resolve(this.overshieldDamageFormula);

            // Without an accumulator config, the underscore formulas stay null for this hit.
            if (this.accumulator != null) {
                acc._shareRatioFormula = FormulaUtil.resolve(accumulator.shareRatioFormula);
                acc._extraProtectionFormula = FormulaUtil.resolve(accumulator.extraProtectionFormula);
                acc._armorDamageFormula = FormulaUtil.resolve(accumulator.armorDamageFormula);
                acc._overshieldDamageFormula = FormulaUtil.resolve(accumulator.overshieldDamageFormula);
            }

            // The bar is looked up again because apply has no access to the module's overshieldId.
            acc.overshield = OverShieldManager.get(this.overshieldId);
        }
    }

    @Override
    public IAccumulatorManager<Accumulator> getManager() {
        return MANAGER;
    }

    /**
     * Per-hit state shared by all armor pieces of one modifier id: the recorded hit, the combined
     * ratios, and the armor list that apply wears down.
     */
    public static class Accumulator implements IAccumulator {
        /**
         * Set only by capture. While false, apply does nothing.
         */
        private boolean init = false;
        private float raw;
        private Damage damage;
        private Damage.Factor factor;
        private LivingEntity pair;
        private LivingEntity self;
        private DamageSource source;
        private float distance;
        private float limitGround;
        private int limitId;
        private float distanceFactor;
        /**
         * Product of (1 - per-piece share). 1 means nothing is shared.
         */
        private float remainingRatio = 1.0f;
        /**
         * Product of (1 - per-piece extra protection), multiplied onto the pair's final damage.
         */
        private float extraFactor = 1.0f;
        /**
         * Running totals from the chained formulas, clamped to [0, 1] only when apply uses them.
         */
        private float shareRatio = 0.0f;
        private float extraProtection = 0.0f;
        /**
         * Filled in onPairHurt, one entry per contributing piece. The list size drives the shared
         * wear ratio.
         */
        private List<IToolStackView> armors = new ArrayList<>();
        private IFormula shareRatioFormula;
        private IFormula extraProtectionFormula;
        private IFormula armorDamageFormula;
        private IFormula overshieldDamageFormula;
        private IFormula _shareRatioFormula;
        private IFormula _extraProtectionFormula;
        private IFormula _armorDamageFormula;
        private IFormula _overshieldDamageFormula;
        private CapacityBarHook.PersistentDataCapacityBar overshield;

        /**
         * Moves part of the recorded hit onto the pair, puts back any part the pair could not
         * take, and then wears the armor. It always ends by acting the self damage with its
         * recorded factor, unless init is false or remainingRatio is outside [0, 1].
         */
        @Override
        public void apply() {
            if (!init) {
                return;
            }

            if (remainingRatio < 0.0f || remainingRatio > 1.0f) {
                return;
            }

            // 分摊的伤害
            float coeff = (1.0F - this.remainingRatio * (1.0F - Math.max(0.0F, Math.min(1.0F, this.shareRatio)))) * this.distanceFactor;
            // coeff is the pair's fraction. With remainingRatio 0.49, shareRatio 0 and
            // distanceFactor 1, coeff is 0.51. Any coeff of 0.1 or less skips the split entirely.
            if (coeff <= 0.1) {
                return;
            }
            // Self keeps the rest: with raw 10 and coeff 0.51, splitRaw is 4.9 and the pair's raw
            // is 5.1.
            float splitRaw = this.raw * (1.0F - coeff);

            Damage.Factor pairFactor = new Damage.Factor();
            // pairFactor is filled from the whole raw hit and then applied to the shared amount
            // only.
            Damage pairDamage = applyDamage(this.raw, this.raw * coeff, pairFactor);

            // The clamped chained protection is applied on top of the per-piece product. With a
            // factor of 0.8 and extraProtection 0.25, this gives 0.6.
            this.extraFactor *= 1.0F - Math.max(0.0F, Math.min(1.0F, this.extraProtection));

            float finalDamage = pairDamage.get(Damage.Phase.FINAL) * this.extraFactor;

            // The self hit is cut to its remaining share before the pair is hurt, so a later
            // restore can add onto it.
            this.damage.set(Damage.Phase.RAW, splitRaw);
            if (finalDamage > 0.0F) {
                // The pair is hurt inside ThreadLocalHurt with BYPASS_MECHANISM and a
                // reserve-health context. ctx.blocked reports how much of finalDamage was held
                // back by the limit.
                ThreadLocalHurt.ReserveHealth.Context ctx = ThreadLocalHurt.RESERVE_HEALTH.create(this.limitId, this.limitGround);
                ThreadLocalHurt.run(() -> this.pair.m_6469_(this.source, finalDamage), ThreadLocalHurt.BYPASS_MECHANISM, ThreadLocalHurt.RESERVE_HEALTH.carry(ctx));
                if (ctx.blocked > 0.0F) {
                    // Blocked damage is divided by extraFactor and reverted from FINAL to RAW
                    // using the pair's factor. That amount goes back to self and is taken off
                    // coeff, so the wear below only counts what the pair actually took.
                    float extraDamage = pairDamage.revert(Damage.Phase.FINAL, Damage.Phase.RAW, ctx.blocked / this.extraFactor, pairFactor);
                    this.damage.set(Damage.Phase.RAW, splitRaw + extraDamage);
                    coeff -= extraDamage / this.raw;
                }
                // Knockback uses only the damage that landed, so a fully blocked share causes
                // none.
                applyKnockback(finalDamage - ctx.blocked);

                // 反噬护甲
                float sharedRaw = this.raw * coeff;
                float finalHurt = finalDamage - ctx.blocked;
                float armorDamage = 0.0F;
                float overDamage = 0.0F;
                // Each piece pays its own cost from the per-piece formulas. It also folds into the
                // chained totals, which take the previous total as their first variable.
                for (IToolStackView armor : this.armors) {
                    int currentDura = armor.getCurrentDurability();
                    int dura = armor.getStats().getInt(ToolStats.DURABILITY);
                    int currentOver = this.overshield.getAmount(armor);
                    int over = this.overshield.getCapacity(armor, null);

                    // 基于自己的护甲消耗
                    float myArmorDamage = FormulaUtil.eval(this.armorDamageFormula, 0.0F, this.raw, sharedRaw, finalHurt, currentDura, dura, currentOver, over);
                    // Fractions are rounded randomly: 2.3 becomes 2, plus 1 with probability 0.3.
                    float myOverDamage = FormulaUtil.eval(this.overshieldDamageFormula, 0.0F, this.raw, sharedRaw, finalHurt, currentDura, dura, currentOver, over);

                    if (myArmorDamage > 0.0F) {
                        int myArmorDamageReal = (int) myArmorDamage;
                        armor.setDamage(armor.getDamage() + myArmorDamageReal + (myArmorDamage - myArmorDamageReal > TCAE.RANDOM.nextDouble() ? 1 : 0));
                    }
                    if (myOverDamage > 0.0F) {
                        int myOverDamageReal = (int) myOverDamage;
                        this.overshield.setAmount(armor, null, this.overshield.getAmount(armor) - (myOverDamageReal + (myOverDamage - myOverDamageReal > TCAE.RANDOM.nextDouble() ? 1 : 0)));
                    }

                    // 基于累加链的消耗
                    armorDamage = Math.max(0.0F, FormulaUtil.eval(this._armorDamageFormula, 0.0F, armorDamage, sharedRaw, finalHurt, currentDura, dura, currentOver, over));
                    // Both totals are floored at 0 after each piece, so one negative piece cannot
                    // cancel the others.
                    overDamage = Math.max(0.0F, FormulaUtil.eval(this._overshieldDamageFormula, 0.0F, overDamage, sharedRaw, finalHurt, currentDura, dura, currentOver, over));
                }

                if (armorDamage > 0.0F || overDamage > 0.0F) {
                    // 护甲分担伤害
                    float ratio = FormulaUtil.eval(ModuleUtil.DURABILITY_DAMAGE_SHARE_RATIO, 2.0F / (this.armors.size() + 1), this.armors.size());
                    // The chained totals are split across the pieces. The fallback ratio 2/(n+1)
                    // gives 0.4 for four pieces, so together they pay 1.6 times the total.
                    armorDamage *= ratio;
                    overDamage *= ratio;

                    // Each piece rolls its own random rounding on the same fractional part.
                    int armorDamageReal = (int) armorDamage;
                    int overDamageReal = (int) overDamage;
                    for (IToolStackView armor : this.armors) {
                        armor.setDamage(armor.getDamage() + armorDamageReal + (armorDamage - armorDamageReal > TCAE.RANDOM.nextDouble() ? 1 : 0));
                        this.overshield.setAmount(armor, null, this.overshield.getAmount(armor) - (overDamageReal + (overDamage - overDamageReal > TCAE.RANDOM.nextDouble() ? 1 : 0)));
                    }
                }
            }

            // The advancement needs at least 90% of the hit to have landed on a Player pair after
            // any blocked share was returned.
            if (coeff >= 0.9 && this.pair instanceof Player player) {
                Util.grantAdvancement(player, TCAE.get("combat/shared_fate"));
            }

            // 退出逻辑
            this.damage.actWith(this.factor);
        }

        /**
         * Acts the Damage once at full raw to fill f, then sets RAW to the shared amount and acts
         * again with that same f. This way the pair's share follows the same modifiers as the
         * whole hit.
         */
        private Damage applyDamage(float raw, float damage, Damage.Factor f) {
            Damage d = new Damage(this.source, this.pair, raw);
            d.set(Damage.Phase.RAW, raw).act(f);
            d.set(Damage.Phase.RAW, damage).actWith(f);
            return d;
        }

        /**
         * Pushes the pair along the offset from self divided by the recorded distance. The
         * strength is min(hurt × 0.05, 0.5) × distanceFactor, so a hurt of 4 gives 0.2 at full
         * factor.
         */
        private void applyKnockback(float hurt) {
            double dx = this.self.m_20185_() - this.pair.m_20185_();
            double dz = this.self.m_20189_() - this.pair.m_20189_();
            // Distances of 0.01 or less are skipped so that the division does not blow up.
            if (this.distance > 0.01) {
                this.pair.m_147240_(Math.min(hurt * 0.05F, 0.5F) * this.distanceFactor, dx / this.distance, dz / this.distance);
            }
        }

    }
}
