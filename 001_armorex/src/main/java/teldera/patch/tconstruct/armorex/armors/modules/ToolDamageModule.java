/*
 * Changes the durability damage a tool takes by evaluating a configured formula whenever its
 * condition matches. A matching call passes the incoming amount, effective level, current
 * durability and durability stat to the formula, then turns the float result into an integer by
 * random rounding. A non-matching call returns the amount unchanged.
 */
package teldera.patch.tconstruct.armorex.armors.modules;

import java.util.List;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.LivingEntity;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.respchain.FormulaUtil;

import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.hook.behavior.ToolDamageModifierHook;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.modifiers.modules.util.ModifierCondition;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

public record ToolDamageModule(ResourceLocation formula, ModifierCondition<IToolStackView> condition) implements ToolDamageModifierHook, ModifierModule {
    /**
     * The formula has a default location, and the condition defaults to ANY_TOOL, so a bare entry
     * applies to every tool.
     */
    public static final RecordLoadable<ToolDamageModule> LOADER = RecordLoadable.create(
            FormulaUtil.RL.defaultField("formula", ResourceLocation.parse("tconarmorex:default/tool_damage/formula"), ToolDamageModule::formula),
            ModifierCondition.TOOL_LOADABLE.defaultField("condition", ModifierCondition.ANY_TOOL, ToolDamageModule::condition),
            ToolDamageModule::new
    );
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(ModifierHooks.TOOL_DAMAGE);

    @Override
    public RecordLoadable<ToolDamageModule> getLoader() {
        return LOADER;
    }

    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    @Override
    public int onDamageTool(IToolStackView tool, ModifierEntry modifier, int amount, @Nullable LivingEntity holder) {
        if (this.condition.matches(tool, modifier)) {
            // amount appears both as the leading value and as the last variable, so the formula
            // can read the incoming damage.
            float damage = FormulaUtil.eval(this.formula, amount, modifier.getEffectiveLevel(), tool.getCurrentDurability(), tool.getStats().getInt(ToolStats.DURABILITY), amount);
            int damageReal = (int) damage;
            // Random rounding keeps the expected damage: 2.3 gives 3 with probability 0.3 and 2
            // otherwise. A result below 0 keeps its sign only through the int cast.
            return damageReal + (damage - damageReal > TCAE.RANDOM.nextDouble() ? 1 : 0);
        } else {
            return amount;
        }
    }
}
