/*
 * Keeps a stored crystal amount in a capacity bar on the armor and turns how full it is into a
 * bonus on the reduction field of the armor's attributes. Capacity comes from the crystal lattice
 * tool stat, which scales with the tool's durability multiplier. modifyArmorAttributes and
 * addTooltip compute the bonus the same way: they square amount/capacity, pass it to the lattice
 * formula together with the raw amount and capacity, and drop results below 0.01. The module is a
 * singleton, and its loader always yields INSTANCE.
 */
package teldera.patch.tconstruct.armorex.armors.modules;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.TooltipFlag;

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
import slimeknights.tconstruct.library.utils.Util;

/**
 * 晶格（Crystal Lattice）
 * <p>
 * 容量由 CRYSTAL_STAT 决定（随耐久倍率缩放）。
 * 加成：FormulaUtil.eval(ModuleUtil.LATTICE_BONUS_FORMULA, (amount/capacity)^2, amount, capacity)，
 * 低于 0.01 时忽略，否则加到属性槽位 3。
 */
public class CrystalLatticeModule extends CapacityBarHook.PersistentDataCapacityBar implements ArmorAttributesHook,
        TooltipModifierHook, ModifierModule {
    /**
     * The single instance serves the capacity bar, the armor attribute hook and the tooltip hook.
     */
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(ModifierHooks.CAPACITY_BAR, Hooks.ARMOR_ATTRIBUTES, ModifierHooks.TOOLTIP);

    public static final CrystalLatticeModule INSTANCE = new CrystalLatticeModule();
    private static final RecordLoadable<CrystalLatticeModule> LOADER = new SingletonLoader<>(INSTANCE);

    /**
     * The stat defaults to 25 with a range of 0 to 32767, and it is built from items carrying the
     * durability tag.
     */
    public static final FloatToolStat CRYSTAL_STAT = new FloatToolStat(new ToolStatId("tconarmorex", "crystal_lattice"), 0xC687BD, 25f, 0, 32767f, TinkerTags.Items.DURABILITY) {
        @Override
        public Float build(ModifierStatsBuilder builder, Object value) {
            // Scales with durability modifiers, so a base of 25 with a durability multiplier of 2
            // builds to 50.
            return super.build(builder, value) * builder.getMultiplier(ToolStats.DURABILITY);
        }
    };
    static { ToolStats.register(CRYSTAL_STAT); }

    /**
     * The private constructor keeps INSTANCE as the only instance, and the stored amount is tied
     * to the crystal lattice modifier's id.
     */
    private CrystalLatticeModule() { super(ModifierRegister.CRYSTAL_LATTICE.getId()); }

    @Override
    public RecordLoadable<CrystalLatticeModule> getLoader() { return LOADER; }

    public List<ModuleHook<?>> getDefaultHooks() { return DEFAULT_HOOKS; }

    /**
     * The entry is ignored, so capacity depends only on the tool's crystal lattice stat.
     */
    @Override
    public int getCapacity(IToolStackView tool, ModifierEntry entry) {
        return tool.getStats().getInt(CRYSTAL_STAT);
    }

    @Override
    public void modifyArmorAttributes(ModifierEntry modifier, BuildAttributeContext ctx, AccumulatorHandler handler) {
        // 没有存量时提前返回
        int amount = getAmount(ctx.tool());
        // An empty bar gives no bonus, and stopping here also skips evaluating the formula.
        if (amount <= 0) { return; }
        int capacity = getCapacity(ctx.tool(), modifier);
        // Guards the division below, since a zero capacity would make the ratio infinite or NaN.
        if (capacity <= 0) { return; }
        // The ratio is computed in double to avoid integer division. Amount 10 with capacity 20
        // gives a ratio of 0.5, so 0.25 is the first formula input, with 10 and 20 as the other
        // two.
        float bonus = FormulaUtil.eval(
                ModuleUtil.LATTICE_BONUS_FORMULA,
                (float) Math.pow((double) amount / capacity, 2), amount, capacity);
        // 低于 0.01 的加成忽略
        if (bonus < 0.01) { return; }
        // The bonus is added, not set, so it stacks with other contributions to pre reduction.
        ctx.entry().add(StatField.REDUCTION.index, bonus);
    }

    @Override
    public void addTooltip(IToolStackView tool, @Nullable ModifierEntry modifier, @Nullable Player player, List<Component> tooltip, TooltipKey tooltipKey, TooltipFlag tooltipFlag) {
        // Repeats the checks and formula of modifyArmorAttributes, so the tooltip shows the bonus
        // the armor actually gets.
        int amount = getAmount(tool);
        if (amount <= 0) { return; }

        int capacity = getCapacity(tool, modifier);
        if (capacity <= 0) { return; }

        float bonus = FormulaUtil.eval(
                ModuleUtil.LATTICE_BONUS_FORMULA,
                (float) Math.pow((double) amount / capacity, 2), amount, capacity);

        if (bonus < 0.01) { return; }

        // Shows the formatted bonus followed by the modifier's pre_reduction text, styled with the
        // modifier's color.
        tooltip.add(modifier.getModifier().applyStyle(Component.m_237113_(
                Util.BONUS_FORMAT.format(bonus) + " ")
                .m_7220_(Component.m_237115_(modifier.getModifier().getTranslationKey() + ".pre_reduction"))));
    }
}
