package teldera.patch.tconstruct.armorex.armors.modules;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.armors.OverShieldManager;
import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.FormulaUtil;
import teldera.patch.tconstruct.armorex.respchain.Hooks;
import teldera.patch.tconstruct.armorex.respchain.hooks.SelfTickHook;

import slimeknights.mantle.data.loadable.primitive.IntLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.hook.special.CapacityBarHook;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.modifiers.modules.util.ModifierCondition;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/**
 * Refills the overshield bar named by overshieldId on the worn piece. Once every intervalTicks
 * the bar gains the regeneration formula's value as a share of its capacity, and the piece loses
 * the durability the consumption formula gives. After the bar drops, regeneration waits the cool
 * down first.
 */
public record RegenerateModule(ResourceLocation regenerationFormula, ResourceLocation durabilityConsumeFormula,
        ResourceLocation coolDownFormula, ModifierId overshieldId, int intervalTicks,
        ModifierCondition<IToolStackView> condition) implements SelfTickHook, ModifierModule {

    /**
     * Only overshield_id is required. interval_ticks defaults to 20, one second of game ticks.
     */
    public static final RecordLoadable<RegenerateModule> LOADER = RecordLoadable.create(
            FormulaUtil.RL.defaultField("regeneration",
                    ResourceLocation.parse("tconarmorex:default/regenerate/regenerate_formula"),
                    RegenerateModule::regenerationFormula),
            FormulaUtil.RL.defaultField("durability_consume",
                    ResourceLocation.parse("tconarmorex:default/regenerate/dura_consume_formula"),
                    RegenerateModule::durabilityConsumeFormula),
            FormulaUtil.RL.defaultField("cool_down_ticks",
                    ResourceLocation.parse("tconarmorex:default/regenerate/cool_down_formula"),
                    RegenerateModule::coolDownFormula),
            FormulaUtil.MID.requiredField("overshield_id", RegenerateModule::overshieldId),
            IntLoadable.ANY_SHORT.defaultField("interval_ticks", 20, RegenerateModule::intervalTicks),
            ModifierCondition.TOOL_LOADABLE.defaultField("condition", ModifierCondition.ANY_TOOL,
                    RegenerateModule::condition),
            RegenerateModule::new);

    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.<ModuleHook<?>>defaultHooks(Hooks.SELF_TICK);

    /**
     * One state per wearer, slot, modifier and bar. The wearer is held weakly, so the states of a
     * removed entity go with it. The states live only in memory: after a restart every bar starts
     * without a cool down.
     */
    private static final Map<LivingEntity, Map<StateKey, State>> STATES = new WeakHashMap<>();

    private record StateKey(EquipmentSlot slot, ModifierId modifier, ModifierId overshield) {}

    private static class State {
        /**
         * -1 until the first scan, which then takes the current amount without starting a cool
         * down.
         */
        private int lastOvershield = -1;
        private long coolDownEnd = Integer.MIN_VALUE;
        /**
         * Far enough in the past that the first regeneration needs no wait, and near enough that
         * now minus it cannot overflow.
         */
        private long lastRegeneration = Integer.MIN_VALUE;
    }

    @Override
    public RecordLoadable<RegenerateModule> getLoader() {
        return LOADER;
    }

    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    @Override
    public void onSelfTick(IToolStackView tool, ModifierEntry modifier, EquipmentSlot slot, LivingEntity entity,
            AccumulatorHandler handler) {
        if (!condition.matches(tool, modifier))
            return;
        CapacityBarHook.PersistentDataCapacityBar overshield = OverShieldManager.get(overshieldId);
        if (overshield == null)
            return;
        // The entry is passed as null, as in DamageLimitModule, so the capacity must not depend on
        // it.
        int capacity = overshield.getCapacity(tool, null);
        if (capacity <= 0)
            return;

        int amount = overshield.getAmount(tool);
        int currentDurability = tool.getCurrentDurability();
        int durability = tool.getStats().getInt(ToolStats.DURABILITY);
        float level = modifier.getEffectiveLevel();

        State state = STATES.computeIfAbsent(entity, k -> new HashMap<>())
                .computeIfAbsent(new StateKey(slot, modifier.getId(), overshieldId), k -> new State());
        // The entity's own tick count is the clock, so scans on ticks skipped by the scan
        // interval still count towards the cool down and the interval.
        long now = entity.f_19797_;
        int lastOvershield = state.lastOvershield < 0 ? amount : state.lastOvershield;
        state.lastOvershield = amount;

        // A drop since the last scan restarts the cool down. With the hardening formula at level
        // 2, the bar starts refilling 180 ticks after the drop was seen.
        if (amount < lastOvershield) {
            int coolDown = FormulaUtil.evalInt(coolDownFormula, 200, level, amount, capacity, currentDurability,
                    durability, lastOvershield);
            state.coolDownEnd = now + coolDown;
        }

        // A full bar neither regenerates nor costs durability.
        if (amount >= capacity)
            return;
        if (now < state.coolDownEnd)
            return;
        // A second scan within the same interval, for example from another player's scan of this
        // entity, does nothing.
        if (now - state.lastRegeneration < intervalTicks)
            return;
        state.lastRegeneration = now;

        float regeneration = FormulaUtil.eval(regenerationFormula, 0.1f * level, level, amount, capacity,
                currentDurability, durability, lastOvershield);
        if (regeneration <= 0)
            return;

        // The share of the capacity is rounded at random. 0.3 of a 45 point bar is 13.5, which
        // gives 13, or 14 with chance 0.5. The bar is never filled past its capacity.
        float gain = regeneration * capacity;
        int gainReal = (int) gain;
        gainReal += gain - gainReal > TCAE.RANDOM.nextDouble() ? 1 : 0;
        int refilled = Math.min(capacity, amount + gainReal);
        overshield.setAmount(tool, null, refilled);
        state.lastOvershield = refilled;

        // The cost is rounded the same way. The hardening formula at level 2 gives 0.2, so one
        // point of durability with chance 0.2.
        float consume = FormulaUtil.eval(durabilityConsumeFormula, 0, level, amount, capacity, currentDurability,
                durability, regeneration);
        if (consume > 0) {
            int consumeReal = (int) consume;
            tool.setDamage(tool.getDamage() + consumeReal + (consume - consumeReal > TCAE.RANDOM.nextDouble() ? 1 : 0));
        }
    }
}
