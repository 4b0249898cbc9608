/*
 * Lets a modifier reshape the armor absorption cap passed along a hook chain, while keeping a
 * running accumulated cap per modifier id. modifyAbsorptionCap rewrites the context value with one
 * formula and folds the result into the current Accumulator with a second formula. When
 * handler.tryAdd returns true, capture first seeds that Accumulator with the incoming cap and the
 * context. apply later writes the accumulated cap back into the context. The accumulator stacks
 * live in one static MANAGER shared by every instance of this record.
 */
package teldera.patch.tconstruct.armorex.armors.modules;

import java.util.List;

import net.minecraft.resources.ResourceLocation;

import teldera.patch.tconstruct.armorex.respchain.AbstractAccumulatorManager;
import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.FormulaUtil;
import teldera.patch.tconstruct.armorex.respchain.Hooks;
import teldera.patch.tconstruct.armorex.respchain.hooks.ArmorAbsorptionCapHook;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatable;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulator;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatorManager;
import teldera.util.formula.IFormula;

import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.modifiers.modules.util.ModifierCondition;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

public record ArmorAbsorptionCapModule(ResourceLocation formula, ResourceLocation accumulator, ModifierCondition<IToolStackView> condition)
        implements ArmorAbsorptionCapHook, ModifierModule, IAccumulatable<ArmorAbsorptionCapModule.Accumulator> {

    /* 护甲吸收上限模块 */

    public static final RecordLoadable<ArmorAbsorptionCapModule> LOADER = RecordLoadable.create(
            FormulaUtil.RL.defaultField("formula", ResourceLocation.parse("tconarmorex:default/armor_absorption_cap/formula"), ArmorAbsorptionCapModule::formula),
            FormulaUtil.RL.defaultField("accumulator", ResourceLocation.parse("tconarmorex:default/armor_absorption_cap/accumulator"), ArmorAbsorptionCapModule::accumulator),
            ModifierCondition.TOOL_LOADABLE.defaultField("condition", ModifierCondition.ANY_TOOL, ArmorAbsorptionCapModule::condition),
            ArmorAbsorptionCapModule::new
    );

    @Override
    public RecordLoadable<ArmorAbsorptionCapModule> getLoader() {
        return LOADER;
    }

    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(Hooks.ARMOR_ABSORPTION_CAP);
    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    /**
     * Per-entry state: init becomes true only in capture, and cap holds the running accumulated
     * value.
     */
    public static class Accumulator implements IAccumulator {
        private boolean init;
        private float cap;
        private ArmorAbsorptionCapHook.Context ctx;
        private IFormula formula;
        private IFormula accumulator;

        @Override
        public void apply() {
            // An accumulator that was never captured has no context, so apply leaves the chain
            // untouched.
            if (!this.init) {
                return;
            }
            this.ctx.set(this.cap);
        }
    }

    private static class CapStack extends AbstractAccumulatorManager.AbstractAccumulatorStack<Accumulator> {
        @Override
        public void add() {
            // Each add pushes a fresh, uninitialised Accumulator, so a new round starts with init
            // false and no cap.
            this.stack.push(new Accumulator());
        }
    }

    private static final IAccumulatorManager<Accumulator> MANAGER = new AbstractAccumulatorManager<>() {
        @Override
        public IAccumulatorManager.IAccumulatorStack<Accumulator> add(ModifierId id) {
            IAccumulatorManager.IAccumulatorStack<Accumulator> s = this.map.computeIfAbsent(id, k -> new CapStack());
            s.add();
            return s;
        }
        @Override
        public Accumulator current(ModifierId id) {
            // Only valid after add has created a stack for this id.
            return this.map.get(id).current();
        }
    };
    @Override
    public IAccumulatorManager<Accumulator> getManager() {
        return MANAGER;
    }

    private void capture(ModifierId id, Context ctx) {
        Accumulator acc = MANAGER.current(id);
        // Capture happens once per Accumulator, and later calls keep the cap and context seen
        // first.
        if (acc.init) {
            return;
        }
        acc.init = true;
        acc.cap = ctx.get();
        acc.ctx = ctx;
        acc.formula = FormulaUtil.resolve(this.formula);
        acc.accumulator = FormulaUtil.resolve(this.accumulator);
    }

    @Override
    public void modifyAbsorptionCap(IToolStackView tool, ModifierEntry modifier, Context ctx, AccumulatorHandler handler) {
        if (!this.condition.matches(tool, modifier)) {
            return;
        }

        ModifierId id = modifier.getId();
        // Seeding runs before the formula below, so acc.cap starts from the cap as it arrived and
        // not from the value this module sets.
        if (handler.tryAdd(this, modifier)) {
            // 捕获原始值，不修改
            capture(id, ctx);
        }

        int currentDurability = tool.getCurrentDurability();
        int durability = tool.getStats().getInt(ToolStats.DURABILITY);
        float level = modifier.getEffectiveLevel();

        // Fetched after the possible capture, so acc.cap already holds the seeded value on the
        // first pass.
        Accumulator acc = MANAGER.current(modifier.getId());
        // The new cap comes from the incoming value, the level, current durability and max
        // durability, with 0.8 passed before them, and is then set for later modules. The
        // accumulator formula receives the old sum, that new cap, the level, the durabilities and
        // the cap again; for example, a formula adding its first two inputs would fold a sum of
        // 0.5 and a cap of 0.6 into 1.1.
        float cap = FormulaUtil.eval(this.formula, .8f, ctx.get(), level, currentDurability, durability);
        // 向后传
        ctx.set(cap);
        // 累加
        acc.cap = FormulaUtil.eval(this.accumulator, acc.cap, acc.cap, ctx.get(), level, currentDurability, durability, cap);
    }
}
