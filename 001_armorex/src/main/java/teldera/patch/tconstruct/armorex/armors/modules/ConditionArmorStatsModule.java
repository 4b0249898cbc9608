/*
 * Applies per-entry stat changes to an AttributeEntry when the armor is hit, and keeps an optional
 * running total per entry to apply later. addConditionalStats is the hook entry point. It lets the
 * AccumulatorHandler register the module for the modifier and captures state when tryAdd succeeds.
 * It then filters entries by tool condition and damage source, rewrites one attribute cell per
 * matching entry with that entry's formula, and folds the entry's accumulator formula into the
 * current Accumulator. Accumulator.apply later pushes each nonzero total into the captured
 * AttributeEntry through its operation. addTooltip previews the same formulas evaluated from zero.
 */
package teldera.patch.tconstruct.armorex.armors.modules;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.TooltipFlag;

import teldera.patch.tconstruct.armorex.mechanism.AttributeEntry;
import teldera.patch.tconstruct.armorex.respchain.AbstractAccumulatorManager;
import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.FormulaUtil;
import teldera.patch.tconstruct.armorex.respchain.Hooks;
import teldera.patch.tconstruct.armorex.respchain.LevelValue;
import teldera.patch.tconstruct.armorex.respchain.Operation;
import teldera.patch.tconstruct.armorex.respchain.StatField;
import teldera.patch.tconstruct.armorex.respchain.contexts.LivingHurtContext;
import teldera.patch.tconstruct.armorex.respchain.hooks.ConditionalStatHook;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatable;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulator;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatorManager;
import teldera.util.formula.IFormula;

import slimeknights.mantle.client.TooltipKey;
import slimeknights.mantle.data.loadable.primitive.StringLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.mantle.data.predicate.IJsonPredicate;
import slimeknights.mantle.data.predicate.damage.DamageSourcePredicate;
import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.hook.display.TooltipModifierHook;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.modifiers.modules.util.ModifierCondition;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.stat.ToolStats;
import slimeknights.tconstruct.library.utils.Util;

/**
 * 条件护甲属性模块，按 condition + 伤害源谓词判定
 *
 * 每条 entry 独立：
 *   1. 一次性公式
 *      - 公式通过 {@code formula} 字段指定（默认 default/conditional_armor_stats/formula）
 *      - 输入: original, modified, base, perLevel, level, currentDur, maxDur
 *   2. 累加器公式（命中时累计，可选）
 *      - 公式通过 accumulator.formula 字段指定（默认 default/conditional_armor_stats/accumulator_formula）
 *
 * Accumulator：
 *   - 为每个 entry 维护独立数值和累加操作符（无累加器的 entry 操作符为空）
 *   - apply 时按数组索引逐条输出，无操作符或数值为零的条目跳过
 *
 * JSON 格式:
 *   {
 *     "values": [
 *       {
 *         "condition": {...}, // 可选，默认 any_tool
 *         "predicate": {...}, // 必填，伤害源谓词
 *         "stat": "...",
 *         "type": ..., // 可选，默认 add
 *         "formula": "ns:path", // 可选，默认 default/conditional_armor_stats/formula
 *         "value": {...},
 *         "accumulator": {
 *           "type": ..., // 可选，默认 add
 *           "value": {...},
 *           "formula": "ns:path" // 可选，默认 default/conditional_armor_stats/accumulator_formula
 *         }  // 可选
 *       }
 *     ]
 *   }
 *
 * 累加器公式输入: original, modified, base, perLevel, level, currentDur, maxDur
 */
public record ConditionArmorStatsModule(List<ConditionArmorStatsModule.Entry> entries) implements ModifierModule, ConditionalStatHook, TooltipModifierHook, IAccumulatable<ConditionArmorStatsModule.Accumulator> {

  /**
   * Default formula locations, used when an entry or its accumulator leaves out "formula"; both
   * are parsed once when the class loads.
   */
  private static final ResourceLocation RL_FORMULA = ResourceLocation.parse("tconarmorex:default/conditional_armor_stats/formula");
  private static final ResourceLocation RL_ACC_FORMULA = ResourceLocation.parse("tconarmorex:default/conditional_armor_stats/accumulator_formula");

  /**
   * The "values" list is required and is built with a minimum size of 1, so at least one entry
   * must be given.
   */
  public static final RecordLoadable<ConditionArmorStatsModule> LOADER =
    RecordLoadable.create(Entry.LOADER.list(1).requiredField("values", ConditionArmorStatsModule::entries), ConditionArmorStatsModule::new);

  public record Entry(
    ModifierCondition<IToolStackView> condition,
    IJsonPredicate<DamageSource> predicate,
    String stat,
    Operation type,
    ResourceLocation formula,
    LevelValue value,
    AccumulatorConfig accumulator) {

    /**
     * This map is static and keyed only by location, so every entry of every module instance
     * shares it, for both stat formulas and accumulator formulas; two entries naming the same
     * formula share one resolved IFormula.
     */
    private static final Map<ResourceLocation, IFormula> FORMULA_CACHE = Collections.synchronizedMap(new HashMap<>());

    /**
     * Resolves the formula on the first lookup and caches it, so later calls for the same location
     * skip FormulaUtil.resolve.
     */
    IFormula getFormula() {
      IFormula f = FORMULA_CACHE.get(formula);
      if (f == null) { f = FormulaUtil.resolve(formula); FORMULA_CACHE.put(formula, f); }
      return f;
    }

    boolean hasAccumulator() { return accumulator != null; }

    /**
     * Returns null for entries without an accumulator, which is why the callers check
     * hasAccumulator first.
     */
    IFormula getAccFormula() {
      if (accumulator == null) return null;
      IFormula f = FORMULA_CACHE.get(accumulator.formula);
      if (f == null) { f = FormulaUtil.resolve(accumulator.formula); FORMULA_CACHE.put(accumulator.formula, f); }
      return f;
    }

    StatField statField() { return StatField.fromStat(stat); }
    /**
     * Strips the namespace for translation keys, so "tconarmorex:reduction" becomes "reduction"
     * and the tooltip key becomes "stat.tconarmorex.reduction".
     */
    String shortStatName() { return stat.replace("tconarmorex:", ""); }

    /**
     * Only predicate and stat are required. A missing value defaults to base 0 and perLevel 0, and
     * a missing accumulator stays null, which turns accumulation off for that entry.
     */
    static final RecordLoadable<Entry> LOADER = RecordLoadable.create(
      ModifierCondition.TOOL_LOADABLE.defaultField("condition", ModifierCondition.ANY_TOOL, Entry::condition),
      DamageSourcePredicate.LOADER.requiredField("predicate", Entry::predicate),
      StringLoadable.DEFAULT.requiredField("stat", Entry::stat),
      Operation.LOADER.defaultField("type", Operation.ADD, Entry::type),
      FormulaUtil.RL.defaultField("formula", RL_FORMULA, Entry::formula),
      LevelValue.LOADER.defaultField("value", new LevelValue(0, 0), Entry::value),
      AccumulatorConfig.LOADER.nullableField("accumulator", Entry::accumulator),
      Entry::new
    );
  }

  public record AccumulatorConfig(Operation type, LevelValue value, ResourceLocation formula) {
    static final RecordLoadable<AccumulatorConfig> LOADER = RecordLoadable.create(
      Operation.LOADER.defaultField("type", Operation.ADD, AccumulatorConfig::type),
      LevelValue.LOADER.defaultField("value", new LevelValue(0, 0), AccumulatorConfig::value),
      FormulaUtil.RL.defaultField("formula", RL_ACC_FORMULA, AccumulatorConfig::formula),
      AccumulatorConfig::new
    );
  }

  @Override
  public RecordLoadable<ConditionArmorStatsModule> getLoader() { return LOADER; }

  private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(Hooks.CONDITIONAL_STATS, ModifierHooks.TOOLTIP);

  @Override
  public List<ModuleHook<?>> getDefaultHooks() { return DEFAULT_HOOKS; }


  /**
   * Each add pushes a fresh, uninitialized Accumulator; capture fills it on its first use.
   */
  private static class StatsStack extends AbstractAccumulatorManager.AbstractAccumulatorStack<Accumulator> {
    @Override public void add() { stack.push(new Accumulator()); }
  }

  /**
   * Keeps one stack per modifier id, created on the first add. current(id) reads the stack without
   * creating it, so add must already have run for that id.
   */
  private static final IAccumulatorManager<Accumulator> MANAGER = new AbstractAccumulatorManager<>() {
    @Override
    public IAccumulatorManager.IAccumulatorStack<Accumulator> add(ModifierId id) { var t = map.computeIfAbsent(id, k -> new StatsStack()); t.add(); return t; }
    @Override public Accumulator current(ModifierId id) { return map.get(id).current(); }
  };

  @Override
  public IAccumulatorManager<Accumulator> getManager() { return MANAGER; }

  /**
   * Every matching entry overwrites its cell in order, so a later entry aimed at the same cell
   * reads the earlier entry's result as its original.
   */
  @Override
  public void addConditionalStats(IToolStackView tool, ModifierEntry modifier, LivingHurtContext ctx, AttributeEntry attr, AccumulatorHandler handler) {
    float level = modifier.getEffectiveLevel();
    int curDur = tool.getCurrentDurability();
    int maxDur = tool.getStats().getInt(ToolStats.DURABILITY);
    ModifierId id = modifier.getId();

    // capture only initializes the accumulator that is current for this id, and its init flag
    // keeps repeat calls from resetting the totals.
    if (handler.tryAdd(this, modifier)) {
      capture(id, attr);
    }

    Accumulator acc = MANAGER.current(id);

    for (int i = 0; i < entries.size(); i++) {
      Entry e = entries.get(i);
      // The tool condition is checked before the damage source predicate, and both must match.
      // Skipped entries neither change the attribute nor advance their accumulator.
      if (!e.condition.matches(tool, modifier)) continue;
      if (!e.predicate.matches(ctx.source())) continue;

      // The entry's operation picks the column and its stat picks the field index, so entries with
      // different types write separate cells even for the same stat.
      int col = e.type.index;
      float original = attr.get(col, e.statField().index);
      // The current cell value is passed as both original and modified, and the result replaces
      // the cell rather than being combined with it.
      float result = FormulaUtil.eval(
        e.getFormula(), original, original,
        e.value().base(), e.value().perLevel(), level, curDur, maxDur);

      attr.setAt(col, e.statField().index, result);

      // 命中时累加本轮的数值
      if (e.hasAccumulator()) {
        LevelValue av = e.accumulator().value();
        // The running total is fed back as both original and modified, so each matching hit builds
        // on the last. With a formula that adds base, three hits with base 2 leave 6, starting
        // from the 0 that capture sets.
        acc.values[i] = FormulaUtil.eval(
          e.getAccFormula(), acc.values[i], acc.values[i],
          av.base(), av.perLevel(), level, curDur, maxDur);
      }
    }
  }

  /**
   * Runs at most once per Accumulator because of init. It keeps the AttributeEntry that apply will
   * later write into, and sizes every array to entries.size() so that index i always refers to
   * entry i.
   */
  private void capture(ModifierId id, AttributeEntry attr) {
    Accumulator acc = MANAGER.current(id);
    if (acc.init) return;
    acc.init = true;
    acc.attr = attr;
    acc.values = new float[entries.size()];
    acc.statIndices = new int[entries.size()];
    acc.accOps = new Operation[entries.size()];
    for (int i = 0; i < entries.size(); i++) {
      Entry e = entries.get(i);
      acc.statIndices[i] = e.statField().index;
      // Entries without an accumulator store a null operation, so apply skips them.
      acc.accOps[i] = e.hasAccumulator() ? e.accumulator().type : null;
    }
  }

  /**
   * Draws at most two lines per entry, one for the direct change and one for the accumulator step.
   * It needs a modifier for its level and styling.
   */
  @Override
  public void addTooltip(
    IToolStackView tool,
    @Nullable ModifierEntry modifier,
    @Nullable Player player,
    List<Component> tooltip,
    TooltipKey tooltipKey,
    TooltipFlag tooltipFlag) {
    if (modifier == null) return;
    float level = modifier.getEffectiveLevel();
    int curDur = tool.getCurrentDurability();
    int maxDur = tool.getStats().getInt(ToolStats.DURABILITY);
    Modifier modifierDef = modifier.getModifier();
    for (Entry e : entries) {
      // Evaluated with original and modified at 0, so the preview shows what the formula yields
      // from an empty cell, not the live stat.
      float showVal = FormulaUtil.eval(
        e.getFormula(), 0, 0, e.value().base(), e.value().perLevel(), level, curDur, maxDur);
      float showAccVal = 0;
      if (e.hasAccumulator()) {
        showAccVal = FormulaUtil.eval(
          e.getAccFormula(), 0, showAccVal,
          e.accumulator().value().base(), e.accumulator().value().perLevel(),
          level, curDur, maxDur);
      }

      // Zero previews are left out. An ADD operation is formatted as a flat bonus and any other
      // operation as a percent boost.
      if (showVal != 0) {
        tooltip.add(modifierDef.applyStyle(Component.m_237110_("modifier.tconarmorex.conditional_stat",
          (e.type == Operation.ADD ? Util.BONUS_FORMAT : Util.PERCENT_BOOST_FORMAT).format(showVal),
          Component.m_237115_(modifierDef.getTranslationKey() + ".source"),
          Component.m_237115_("stat.tconarmorex." + e.shortStatName())
        )));
      }

      // Uses the accumulator's own operation to choose the format, which can differ from the
      // entry's type.
      if (showAccVal != 0 && e.hasAccumulator()) {
        tooltip.add(modifierDef.applyStyle(Component.m_237110_("modifier.tconarmorex.conditional_stat",
          (e.accumulator().type == Operation.ADD ? Util.BONUS_FORMAT : Util.PERCENT_BOOST_FORMAT).format(showAccVal),
          Component.m_237115_(modifierDef.getTranslationKey() + ".source"),
          Component.m_237115_("stat.tconarmorex." + e.shortStatName())
        )));
      }
    }
  }

  /**
   * Holds one modifier's state between the hurt hook and apply. All of its arrays are null until
   * capture runs.
   */
  public static class Accumulator implements IAccumulator {
    private boolean init;
    private AttributeEntry attr;
    private float[] values;
    private int[] statIndices;
    private Operation[] accOps;

    @Override
    public void apply() {
      // Without capture there are no arrays or target attribute, so nothing is applied.
      if (!init) return;
      for (int i = 0; i < values.length; i++) {
        if (accOps[i] != null && values[i] != 0) {
          // Each operation applies its own arithmetic to the captured attribute at the recorded
          // stat index.
          accOps[i].applyTo(attr, statIndices[i], values[i]);
        }
      }
    }
  }
}
