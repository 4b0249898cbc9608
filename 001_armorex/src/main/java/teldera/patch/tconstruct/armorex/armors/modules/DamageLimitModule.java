/*
 * Caps the damage at one phase of a hit at a value from data-driven formulas, and charges the
 * cut-off excess to the armor pieces that set the cap and to their overshield bar. During a hit,
 * onLimit runs for each matching piece: the first call for a modifier id captures the context and
 * resolves formulas into a shared Accumulator, and every call evaluates that piece's condition and
 * cap, keeping the lowest cap and the pieces holding it. When apply runs on the Accumulator, it
 * lowers the phase to that cap and spends durability and overshield per piece, plus a shared
 * amount scaled by piece count. getDisplayName separately appends a tip to the modifier name when
 * the show formula is positive.
 */
package teldera.patch.tconstruct.armorex.armors.modules;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.armors.ModuleUtil;
import teldera.patch.tconstruct.armorex.armors.OverShieldManager;
import teldera.patch.tconstruct.armorex.mechanism.Damage;
import teldera.patch.tconstruct.armorex.respchain.AbstractAccumulatorManager;
import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.FormulaUtil;
import teldera.patch.tconstruct.armorex.respchain.Hooks;
import teldera.patch.tconstruct.armorex.respchain.hooks.DamageLimitHook;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatable;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulator;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatorManager;
import teldera.patch.tconstruct.armorex.respchain.i.IContext;
import teldera.util.formula.IFormula;

import org.jetbrains.annotations.Nullable;

import slimeknights.mantle.data.loadable.primitive.StringLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.Modifier;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.hook.display.DisplayNameModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.special.CapacityBarHook;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.modifiers.modules.util.ModifierCondition;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/**
 * Each ResourceLocation names a formula that is resolved per hit in capture; phase is matched to a
 * Damage.Phase constant by upper-casing it, so "armor_absorbed" becomes ARMOR_ABSORBED.
 */
public record DamageLimitModule(
    String          phase,
    ResourceLocation  capFormula,
    ResourceLocation  conditionFormula,
    ResourceLocation  showConditionFormula,
    ResourceLocation  armorDamageFormula,
    ResourceLocation  overshieldDamageFormula,
    ModifierId        overshieldId,
    AccumulatorConfig accumulator,
    ModifierCondition<IToolStackView> condition)
  implements DamageLimitHook, ModifierModule,
             DisplayNameModifierHook, IAccumulatable<DamageLimitModule.Accumulator>{

  private static final ResourceLocation CAP              = ResourceLocation.parse("tconarmorex:default/damage_limit/cap_formula");
  private static final ResourceLocation CONDITION        = ResourceLocation.parse("tconarmorex:default/damage_limit/condition_formula");
  private static final ResourceLocation SHOW_CONDITION   = ResourceLocation.parse("tconarmorex:default/damage_limit/show_condition_formula");
  private static final ResourceLocation ARMOR_DAMAGE     = ResourceLocation.parse("tconarmorex:default/damage_limit/armor_damage_formula");
  private static final ResourceLocation OVERSHIELD_DAMAGE = ResourceLocation.parse("tconarmorex:default/damage_limit/overshield_damage_formula");

  /**
   * Every field except overshield_id has a default, so JSON only has to name the overshield bar;
   * accumulator may be absent, leaving the shared-damage formulas unresolved in capture.
   */
  public static final RecordLoadable<DamageLimitModule> LOADER = RecordLoadable.create(
    StringLoadable.DEFAULT.defaultField("phase", "armor_absorbed", DamageLimitModule::phase),
    FormulaUtil.RL.defaultField("cap",                  CAP,            DamageLimitModule::capFormula),
    FormulaUtil.RL.defaultField("active_condition",     CONDITION,      DamageLimitModule::conditionFormula),
    FormulaUtil.RL.defaultField("show_tooltip_condition", SHOW_CONDITION, DamageLimitModule::showConditionFormula),
    FormulaUtil.RL.defaultField("armor_damage",         ARMOR_DAMAGE,   DamageLimitModule::armorDamageFormula),
    FormulaUtil.RL.defaultField("overshield_damage",    OVERSHIELD_DAMAGE, DamageLimitModule::overshieldDamageFormula),
    FormulaUtil.MID.requiredField("overshield_id", DamageLimitModule::overshieldId),
    AccumulatorConfig.LOADER.nullableField("accumulator",            DamageLimitModule::accumulator),
    ModifierCondition.TOOL_LOADABLE.defaultField("condition", ModifierCondition.ANY_TOOL, DamageLimitModule::condition),
    DamageLimitModule::new
  );

  /**
   * Formulas for the shared damage that apply folds across all capping pieces, as opposed to the
   * per-piece formulas on the outer record.
   */
  public record AccumulatorConfig(ResourceLocation armorDamageFormula, ResourceLocation overshieldDamageFormula) {

    static final RecordLoadable<AccumulatorConfig> LOADER = RecordLoadable.create(
      FormulaUtil.RL.defaultField("armor_damage",      ResourceLocation.parse("tconarmorex:default/damage_limit/accumulator_armor_damage_formula"),      AccumulatorConfig::armorDamageFormula),
      FormulaUtil.RL.defaultField("overshield_damage", ResourceLocation.parse("tconarmorex:default/damage_limit/accumulator_overshield_damage_formula"), AccumulatorConfig::overshieldDamageFormula),
      AccumulatorConfig::new
    );
  }

  private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(Hooks.DAMAGE_LIMIT, ModifierHooks.DISPLAY_NAME);

  @Override
  public RecordLoadable<DamageLimitModule> getLoader() {
    return LOADER;
  }

  @Override
  public List<ModuleHook<?>> getDefaultHooks() {
    return DEFAULT_HOOKS;
  }

  /**
   * One stack of accumulators per modifier id; add pushes a fresh Accumulator, so each push starts
   * with cap at Float.MAX_VALUE and an empty piece list.
   */
  private static class DamageStack extends AbstractAccumulatorManager.AbstractAccumulatorStack<Accumulator> {

    @Override
    public void add() {
      stack.push(new Accumulator());
    }
  }

  /**
   * Static, so all instances of this module share it and are kept apart only by modifier id.
   */
  private static final IAccumulatorManager<Accumulator> MANAGER = new AbstractAccumulatorManager<Accumulator>() {
    @SuppressWarnings("unchecked")
    @Override
    public IAccumulatorManager.IAccumulatorStack<Accumulator> add(ModifierId id) {
      // Creates the stack on first use for an id, then pushes a new accumulator onto it.
      final var s = map.computeIfAbsent(id, k -> new DamageStack());
      s.add();
      return s;
    }

    @Override
    public Accumulator current(ModifierId id) {
      // Relies on add having run for this id earlier, since map.get yields null for an id that was
      // never added.
      return map.get(id).current();
    }
  };

  @Override
  public IAccumulatorManager<Accumulator> getManager() {
    return MANAGER;
  }

  @Override
  public Component getDisplayName(IToolStackView tool, ModifierEntry modifier, Component name, @Nullable RegistryAccess access) {
    // The tip is only considered for tools the module's condition accepts and whose overshield bar
    // exists with a positive capacity.
    if (!this.condition.matches(tool, modifier)) {
      return name;
    }

    final var overshield = OverShieldManager.get(overshieldId);
    if (overshield == null) {
      return name;
    }

    final int capacity = overshield.getCapacity(tool, modifier);
    if (capacity <= 0) {
      return name;
    }

    final int amount = overshield.getAmount(tool);
    final float level = modifier.getEffectiveLevel();
    final int currentDurability = tool.getCurrentDurability();
    final int durability = tool.getStats().getInt(ToolStats.DURABILITY);

    // The show formula gets the level, bar amount and capacity, current durability and maximum
    // durability; zero or below keeps the plain name.
    final float condition = FormulaUtil.eval(showConditionFormula, 0, level, amount, capacity, currentDurability, durability);

    if (condition <= 0) {
      return name;
    }

    final Modifier modifierDef = modifier.getModifier();

    // Appends the text translated from the modifier's key plus ".tips", styled like the modifier.
    return modifierDef.applyStyle(name.m_6881_().m_7220_(Component.m_237115_(modifierDef.getTranslationKey() + ".tips")));
  }

  /**
   * Fills the current accumulator for the id from the hit context once; later calls in the same
   * hit see init set and return.
   */
  private void capture(ModifierId id, IContext context) {

    if (context instanceof final DamageLimitHook.Context ctx) {
      final var acc = MANAGER.current(id);

      if (acc.init) return;
      final var entity = ctx.entity();
      // Without an entity, or when the flag read from its level is set, init stays false,
      // overshield stays null, and both onLimit and apply then do nothing.
      if (entity == null || entity.m_9236_().f_46443_) return;

      acc.init                        = true;
      acc.ctx                         = ctx;
      acc.entity                      = entity;
      // An unknown phase string makes valueOf throw IllegalArgumentException.
      acc.phase                       = Damage.Phase.valueOf(this.phase.toUpperCase());
      acc.originalDamage              = ctx.get(acc.phase);
      acc.capFormula                  = FormulaUtil.resolve(capFormula);
      acc.conditionFormula            = FormulaUtil.resolve(this.conditionFormula);
      acc.armorDamageFormula          = FormulaUtil.resolve(this.armorDamageFormula);
      acc.overshieldDamageFormula     = FormulaUtil.resolve(this.overshieldDamageFormula);
      // The shared-damage formulas are only resolved when an accumulator block was given in the
      // module's data.
      if (this.accumulator != null) {
        acc._armorDamageFormula       = FormulaUtil.resolve(this.accumulator.armorDamageFormula);
        acc._overshieldDamageFormula  = FormulaUtil.resolve(this.accumulator.overshieldDamageFormula);
      }

      acc.overshield                  = OverShieldManager.get(overshieldId);
    }
  }

  @Override
  public void onLimit(IToolStackView tool, ModifierEntry modifier, DamageLimitHook.Context ctx, AccumulatorHandler handler) {
    if (!this.condition.matches(tool, modifier)) return;

    final var  id       = modifier.getId();
    // Only the call that registers this module with the handler captures the context; the other
    // pieces reuse the same accumulator.
    if (handler.tryAdd(this, modifier)) capture(id, ctx);

    final Accumulator acc = MANAGER.current(id);

    final var overshield = acc.overshield;

    // Null here also covers a capture that skipped out early or an overshield id with no
    // registered bar.
    if (overshield == null) return;

    // A bar with no capacity cannot pay for the limit, so such a piece neither checks its
    // condition nor offers a cap.
    final int capacity = overshield.getCapacity(tool, null);
    if (capacity <= 0) return;

    final int amount = overshield.getAmount(tool);
    final float level = modifier.getEffectiveLevel();
    final int currentDurability = tool.getCurrentDurability();
    final int durability = tool.getStats().getInt(ToolStats.DURABILITY);
    // Check condition
    final float condition = FormulaUtil.eval(acc.conditionFormula,
      0, level, amount, capacity, currentDurability, durability, acc.originalDamage);

    if (condition <= 0) return;

    // The cap formula gets the same inputs as the condition, ending with the damage read at the
    // phase before any limit.
    final float cap = FormulaUtil.eval(acc.capFormula,
      0, level, amount, capacity, currentDurability, durability, acc.originalDamage);

    // The cap is the lowest among the pieces whose condition passes, and the pieces that hold it
    // are charged. Pieces at 8 and 5 leave a cap of 5, charged to the piece at 5 in either order.
    if (cap < acc.cap) { acc.cap = cap; acc.armors.clear(); }
    // Equality after lowering adds the new holder; an equal later cap adds a second holder that
    // shares the charge.
    if (acc.cap == cap) acc.armors.add(tool);
  }

  /**
   * Holds one hit's state: the context, the phase and its original damage, the lowest cap found so
   * far, the pieces that hold it, and the resolved formulas.
   */
  public static class Accumulator implements IAccumulator {
    private boolean                init;
    private DamageLimitHook.Context ctx;
    private float                  originalDamage;
    private LivingEntity           entity;
    private Damage.Phase phase;

    /**
     * Starts at the largest float, so the first piece that passes its condition always sets the
     * cap.
     */
    private float                  cap = Float.MAX_VALUE;
    private List<IToolStackView>   armors = new ArrayList<>();

    private      IFormula          capFormula;
    private      IFormula          conditionFormula;
    private      IFormula          armorDamageFormula;
    private      IFormula          overshieldDamageFormula;
    /**
     * Underscored formulas are the shared ones from AccumulatorConfig; the others are charged per
     * piece.
     */
    private      IFormula          _armorDamageFormula;
    private      IFormula          _overshieldDamageFormula;

    private      CapacityBarHook.PersistentDataCapacityBar overshield;

    @Override
    public void apply() {
      if (!init) return;

      // The damage removed by the limit; with 20 incoming and a cap of 5 it is 15.
      float overflow = originalDamage - cap;

      if (overflow <= 0) return;

      // Only a cap below the original damage changes the hit; a cap at or above it returns before
      // this.
      ctx.limit(phase, cap);

      // The advancement needs at least 80% of the hit removed: 20 capped to 4 removes 16/20 = 0.8
      // and qualifies, while capping it to 5 gives 0.75 and does not.
      if (overflow / originalDamage >= 0.8 && entity instanceof final Player player) {
        Util.grantAdvancement(player, TCAE.get("combat/damage_limit"));
      }

      float armorDamage = 0;
      float overDamage = 0;

      for (final var armor : armors) {
        final int currentDura = armor.getCurrentDurability();
        final int dura = armor.getStats().getInt(ToolStats.DURABILITY);

        final int currentOver = overshield.getAmount(armor);
        final int over = overshield.getCapacity(armor, null);

        // Per-piece charges see the original damage, the overflow and that piece's durability and
        // bar values, clamped to at least zero.
        final float myArmorDamage = Math.max(0, FormulaUtil.eval(armorDamageFormula, 0, originalDamage, overflow, currentDura, dura, currentOver, over));
        final float myOverDamage = Math.max(0, FormulaUtil.eval(overshieldDamageFormula, 0, originalDamage, overflow, currentDura, dura, currentOver, over));

        if (myArmorDamage > 0) {
          // The fraction is rounded randomly: 2.3 adds 2 plus 1 more when 0.3 exceeds the random
          // draw.
          int myArmorDamageReal = (int) myArmorDamage;
          armor.setDamage(armor.getDamage() + myArmorDamageReal +
                            (myArmorDamage - myArmorDamageReal > TCAE.RANDOM.nextDouble() ? 1 : 0));
        }

        if (myOverDamage > 0) {
          int myOverDamageReal = (int) myOverDamage;
          overshield.setAmount(armor, null, overshield.getAmount(armor) -
                                              (myOverDamageReal +
                                                 (myOverDamage - myOverDamageReal > TCAE.RANDOM.nextDouble() ? 1 : 0)));
        }

        // Folds across the pieces, feeding the previous total back in as the first input, so the
        // formula decides how each piece adds to the shared charge.
        armorDamage = Math.max(0,FormulaUtil.eval(_armorDamageFormula, 0, armorDamage, originalDamage, overflow, currentDura, dura, currentOver, over));
        overDamage = Math.max(0,FormulaUtil.eval(_overshieldDamageFormula, 0, overDamage, originalDamage, overflow, currentDura, dura, currentOver, over));
      }

      if (armorDamage > 0 || overDamage > 0) {
        // 2/(n+1) is passed along with the piece count n, for example 2/3 with two pieces, and the
        // shared totals are multiplied by the result.
        final float ratio = FormulaUtil.eval(ModuleUtil.DURABILITY_DAMAGE_SHARE_RATIO, 2f / (armors.size() + 1), armors.size());
        armorDamage *= ratio;
        overDamage *= ratio;
        int armorDamageReal = (int) armorDamage;
        int overDamageReal = (int) overDamage;
        // Each holder receives the whole scaled share, with the same random rounding done
        // separately per piece.
        for (final var armor : armors) {
          armor.setDamage(armor.getDamage() + armorDamageReal + (armorDamage - armorDamageReal > TCAE.RANDOM.nextDouble() ? 1 : 0));
          overshield.setAmount(armor, null, overshield.getAmount(armor) - (overDamageReal + (overDamage - overDamageReal > TCAE.RANDOM.nextDouble() ? 1 : 0)));
        }
      }
    }

  }
}
