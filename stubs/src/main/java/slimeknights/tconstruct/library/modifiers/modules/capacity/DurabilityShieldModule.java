// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.modifiers.modules.capacity.DurabilityShieldModule, written from the project's calls.
package slimeknights.tconstruct.library.modifiers.modules.capacity;

import java.util.List;

import javax.annotation.Nullable;

import com.google.gson.JsonElement;

import net.minecraft.world.entity.LivingEntity;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.hook.behavior.ToolDamageModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.special.CapacityBarHook;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/**
 * Lets the amount in the modifier's capacity bar take tool damage before durability does. color is the bar's color.
 */
public record DurabilityShieldModule(int color) implements ToolDamageModifierHook, ModifierModule {
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(ModifierHooks.TOOL_DAMAGE);

    /** A color as a plain JSON number. */
    private static final Loadable<Integer> COLOR = new Loadable<>() {
        @Override
        public Integer convert(JsonElement element, String key) {
            return element.getAsInt();
        }
    };

    public static final RecordLoadable<DurabilityShieldModule> LOADER = RecordLoadable.create(
            COLOR.requiredField("color", DurabilityShieldModule::color), DurabilityShieldModule::new);

    @Override
    public RecordLoadable<DurabilityShieldModule> getLoader() {
        return LOADER;
    }

    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    @Override
    public int onDamageTool(IToolStackView tool, ModifierEntry modifier, int amount, @Nullable LivingEntity holder) {
        CapacityBarHook bar = modifier.getHook(ModifierHooks.CAPACITY_BAR);
        int shield = bar.getAmount(tool);
        if (shield <= 0) return amount;
        int absorbed = Math.min(shield, amount);
        bar.setAmount(tool, modifier, shield - absorbed);
        return amount - absorbed;
    }
}
