/*
 * Gives a living entity a mob effect on each self tick of a tool, with duration and amplifier
 * computed by formulas from the modifier's effective level and the tool's current and maximum
 * durability. Each tick that passes the tool condition and entity filter obtains an Accumulator
 * for the modifier id from a static manager shared by every instance, fills it once through
 * capture, applies the effect directly, then folds this tick's values into the accumulator's
 * running totals. The accumulator's apply later issues one more effect from those totals.
 */
package teldera.patch.tconstruct.armorex.armors.modules;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

import teldera.patch.tconstruct.armorex.effects.Effects;
import teldera.patch.tconstruct.armorex.respchain.AbstractAccumulatorManager;
import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.FormulaUtil;
import teldera.patch.tconstruct.armorex.respchain.Hooks;
import teldera.patch.tconstruct.armorex.respchain.hooks.SelfTickHook;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatable;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulator;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatorManager;
import teldera.util.formula.IFormula;

import slimeknights.mantle.data.loadable.primitive.StringLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.mantle.data.predicate.IJsonPredicate;
import slimeknights.mantle.data.predicate.entity.LivingEntityPredicate;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.modifiers.modules.util.ModifierCondition;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

public record SelfEffectModule(String effectId, ResourceLocation durationFormula, ResourceLocation levelFormula,
        AccumulatorConfig accumulator, IJsonPredicate<LivingEntity> entityFilter, ModifierCondition<IToolStackView> condition)
        implements SelfTickHook, ModifierModule, IAccumulatable<SelfEffectModule.Accumulator> {

    /**
     * Only effect and entity_filter must be present; the formulas fall back to fixed default
     * locations, and accumulator may be absent, leaving that component null.
     */
    public static final RecordLoadable<SelfEffectModule> LOADER = RecordLoadable.create(
            StringLoadable.DEFAULT.requiredField("effect", SelfEffectModule::effectId),
            FormulaUtil.RL.defaultField("duration",
                    ResourceLocation.parse("tconarmorex:default/self_effect/duration_formula"),
                    SelfEffectModule::durationFormula),
            FormulaUtil.RL.defaultField("amplifier",
                    ResourceLocation.parse("tconarmorex:default/self_effect/level_formula"), SelfEffectModule::levelFormula),
            AccumulatorConfig.LOADER.nullableField("accumulator", SelfEffectModule::accumulator),
            LivingEntityPredicate.LOADER.requiredField("entity_filter", SelfEffectModule::entityFilter),
            ModifierCondition.TOOL_LOADABLE.defaultField("condition", ModifierCondition.ANY_TOOL,
                    SelfEffectModule::condition),
            SelfEffectModule::new);

    /**
     * Formulas that combine the previous running value with this tick's value; when absent,
     * capture leaves the accumulator formulas unset.
     */
    public record AccumulatorConfig(ResourceLocation durationFormula, ResourceLocation levelFormula) {
        static final RecordLoadable<AccumulatorConfig> LOADER = RecordLoadable.create(
                FormulaUtil.RL.defaultField("duration_formula", ResourceLocation.parse("tconarmorex:default/self_effect/accumulator_duration_formula"),
                        AccumulatorConfig::durationFormula),
                FormulaUtil.RL.defaultField("level_formula", ResourceLocation.parse("tconarmorex:default/self_effect/accumulator_level_formula"),
                        AccumulatorConfig::levelFormula),
                AccumulatorConfig::new);
    }

    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.<ModuleHook<?>>defaultHooks(Hooks.SELF_TICK);

    private static class SelfStack extends AbstractAccumulatorManager.AbstractAccumulatorStack<Accumulator> {
        @Override
        public void add() {
            this.stack.push(new Accumulator());
        }
    }

    /**
     * Accumulators are keyed only by ModifierId, so every SelfEffectModule under the same modifier
     * id shares one stack.
     */
    private static final IAccumulatorManager<Accumulator> MANAGER = new AbstractAccumulatorManager<>() {
        @Override
        public IAccumulatorStack<Accumulator> add(ModifierId id) {
            // One SelfStack is created per id on first use; each later add pushes a fresh,
            // uninitialised Accumulator onto it.
            var s = this.map.computeIfAbsent(id, k -> new SelfStack());
            s.add();
            return s;
        }

        @Override
        public Accumulator current(ModifierId id) {
            // An id must have gone through add before this is called, since the map lookup has no
            // fallback.
            return this.map.get(id).current();
        }
    };

    @Override
    public RecordLoadable<SelfEffectModule> getLoader() {
        return LOADER;
    }

    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    @Override
    public IAccumulatorManager<Accumulator> getManager() {
        return MANAGER;
    }

    private void capture(ModifierId id, LivingEntity entity) {
        var acc = MANAGER.current(id);
        // The init guard makes capture fill a given accumulator only once, so settings from the
        // first call stay in place.
        if (acc.init)
            return;
        acc.init = true;
        acc.target = entity;
        acc.effect = Effects.getOrCreate(this.effectId);
        acc.durationFormula = FormulaUtil.resolve(this.durationFormula);
        acc.levelFormula = FormulaUtil.resolve(this.levelFormula);
        if (accumulator != null) {
            acc._durationFormula = FormulaUtil.resolve(accumulator.durationFormula);
            acc._levelFormula = FormulaUtil.resolve(accumulator.levelFormula);
        }
    }

    @Override
    public void onSelfTick(IToolStackView tool, ModifierEntry modifier, EquipmentSlot slot, LivingEntity entity,
            AccumulatorHandler handler) {
        // Both checks run before the manager is touched, so a failing tool or entity adds no
        // accumulator entry.
        if (!condition.matches(tool, modifier))
            return;
        if (!entityFilter.matches(entity))
            return;
        var id = modifier.getId();
        // capture runs only when the handler reports that this module was newly added for the
        // modifier, which is when a fresh accumulator was pushed.
        if (handler.tryAdd(this, modifier))
            capture(id, entity);

        var acc = MANAGER.current(id);

        int currentDurability = tool.getCurrentDurability();
        int durability = tool.getStats().getInt(ToolStats.DURABILITY);
        float level = modifier.getEffectiveLevel();

        // Both results are floats cast to int below, so they truncate toward zero: 45.7 becomes 45
        // and 1.9 becomes 1.
        float duration = FormulaUtil.eval(acc.durationFormula, 20, level, currentDurability, durability);
        float amplifier = FormulaUtil.eval(acc.levelFormula, 0, level, currentDurability, durability);

        // The effect is applied every tick here, independent of the accumulated totals.
        entity.m_7292_(new MobEffectInstance(acc.effect, (int) duration, (int) amplifier));

        // Each running total is rebuilt from its own previous value plus this tick's duration or
        // amplifier, so the accumulator formulas decide how ticks combine, such as summing or
        // keeping a maximum.
        acc.duration = FormulaUtil.eval(acc._durationFormula, 0, acc.duration, level, currentDurability, durability,
                duration);
        acc.amplifier = FormulaUtil.eval(acc._levelFormula, 0, acc.amplifier, level, currentDurability, durability,
                amplifier);
    }

    /**
     * Holds the values that capture copies from the module, plus running duration and amplifier
     * totals that start at 0 and are updated each tick.
     */
    public static class Accumulator implements IAccumulator {
        private boolean init = false;

        private LivingEntity target;
        private MobEffect effect;
        private float duration = 0;
        private float amplifier = 0;
        private IFormula durationFormula;
        private IFormula levelFormula;

        private IFormula _durationFormula;
        private IFormula _levelFormula;

        @Override
        public void apply() {
            if (!init)
                return;
            // A zero or negative duration skips the effect, but an amplifier of exactly 0 still
            // applies it; for example duration 60 and amplifier 0 apply, while duration 0 does
            // not.
            if (duration <= 0 || amplifier < 0)
                return;
            target.m_7292_(new MobEffectInstance(effect, (int) duration, (int) amplifier));
        }
    }
}
