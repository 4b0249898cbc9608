/*
 * Turns a plating bar on armor into a protection bonus. The single instance is a persistent-data
 * capacity bar for the plating modifier whose capacity is the PLATING_STAT value, a float stat
 * scaled by the durability multiplier and registered when the class loads. modifyArmorAttributes
 * and addTooltip evaluate the same bonus formula from the current amount and capacity, one adding
 * it to protection and the other showing it as a percentage.
 */
package teldera.patch.tconstruct.armorex.armors.modules;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.TooltipFlag;

import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.armors.ModuleUtil;
import teldera.patch.tconstruct.armorex.register.ModifierRegister;
import teldera.patch.tconstruct.armorex.respchain.AccumulatorHandler;
import teldera.patch.tconstruct.armorex.respchain.FormulaUtil;
import teldera.patch.tconstruct.armorex.respchain.Hooks;
import teldera.patch.tconstruct.armorex.respchain.StatField;
import teldera.patch.tconstruct.armorex.respchain.contexts.BuildAttributeContext;
import teldera.patch.tconstruct.armorex.respchain.hooks.ArmorAttributesHook;

import slimeknights.mantle.client.TooltipKey;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.mantle.data.loadable.record.SingletonLoader;
import slimeknights.tconstruct.common.TinkerTags;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.hook.display.TooltipModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.special.CapacityBarHook;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.stat.FloatToolStat;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;
import slimeknights.tconstruct.library.tools.stat.ToolStatId;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

public class PlatingModule extends CapacityBarHook.PersistentDataCapacityBar
                              implements ArmorAttributesHook, TooltipModifierHook, ModifierModule {

  /**
   * Private so that INSTANCE is the only bar, tied to the plating modifier's id.
   */
  private PlatingModule() {
    super(ModifierRegister.PLATING.getId());
  }

  private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(
    ModifierHooks.CAPACITY_BAR,
    Hooks.ARMOR_ATTRIBUTES,
    ModifierHooks.TOOLTIP
  );

  public static final PlatingModule INSTANCE = new PlatingModule();

  /**
   * The singleton loader always yields INSTANCE, so the module takes no JSON fields.
   */
  private static final RecordLoadable<PlatingModule> LOADER =
    new SingletonLoader<>(PlatingModule.INSTANCE);

  @Override
  public RecordLoadable<PlatingModule> getLoader() {
    return LOADER;
  }

  @Override
  public List<ModuleHook<?>> getDefaultHooks() {
    return DEFAULT_HOOKS;
  }

  @Override
  public int getCapacity(final IToolStackView tool, final ModifierEntry entry) {
    return tool.getStats().getInt(PLATING_STAT);
  }

  // Increase defence based on amount of plating.
  @Override
  public void modifyArmorAttributes(ModifierEntry modifier, BuildAttributeContext ctx, AccumulatorHandler handler) {
    // Both an empty bar and a zero capacity give no bonus, which also keeps the division below
    // from using zero.
    final int amount = this.getAmount(ctx.tool());
    if (amount <= 0) return;
    final int capacity = this.getCapacity(ctx.tool(), modifier);
    if (capacity <= 0) return;
    // The bonus formula is given 0.1 times the filled fraction along with amount and capacity; 50
    // out of 100 passes 0.05.
    ctx.entry().add(StatField.PROTECTION.index, FormulaUtil.eval(ModuleUtil.PLATING_BONUS_FORMULA,0.1f * amount / capacity, amount, capacity));
  }

  public void addTooltip(IToolStackView tool, @Nullable ModifierEntry modifier, @Nullable Player player, List<Component> tooltip, TooltipKey tooltipKey, TooltipFlag tooltipFlag) {
    final int amount = this.getAmount(tool);
    if (amount <= 0) return;
    final int capacity = this.getCapacity(tool, modifier);
    if (capacity <= 0) return;

    // Same inputs as modifyArmorAttributes, so the tooltip matches the protection the attribute
    // step adds.
    final float bonus = FormulaUtil.eval(ModuleUtil.PLATING_BONUS_FORMULA,0.1f * amount / capacity, amount, capacity);
    if (bonus <= 0) return;

    tooltip.add(modifier.getModifier()
                  .applyStyle(Component.m_237113_(Util.PRECISE_PERCENT_FORMAT.format(bonus)+" ")
                                .m_7220_(Component.m_237115_(modifier.getModifier().getTranslationKey()+".protection"))));
  }

  /**
   * Default 0, bounded from 0 to Short.MAX_VALUE, and tied to the durability item tag.
   */
  public static final FloatToolStat PLATING_STAT = new FloatToolStat(
    new ToolStatId("tconarmorex", "plating"),
    0xFFC4D6AE,
    0,0,Short.MAX_VALUE,
    TinkerTags.Items.DURABILITY
  ) {
    // Scale plating by the durability multiplier.
    @Override
    public Float build(ModifierStatsBuilder parent, Object builderObj) {
      // A tool whose durability multiplier is 1.5 gets 1.5 times its built plating.
      return super.build(parent, builderObj) * parent.getMultiplier(ToolStats.DURABILITY);
    }
  };

  static {
    // Runs when the class loads, so the stat is registered before INSTANCE first reads it.
    ToolStats.register(PLATING_STAT);
  }


}
