// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.modifiers.ModifierHooks, written from the project's calls.
package slimeknights.tconstruct.library.modifiers;

import net.minecraft.resources.ResourceLocation;

import slimeknights.tconstruct.library.modifiers.hook.behavior.ToolDamageModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.build.ToolStatsModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.combat.ProtectionModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.display.DisplayNameModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.display.TooltipModifierHook;
import slimeknights.tconstruct.library.modifiers.hook.special.CapacityBarHook;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;

/**
 * Tinkers' modifier hooks.
 */
public class ModifierHooks {
    private ModifierHooks() {}

    /**
     * This stub declares only six hooks. Tinkers' Construct's ModifierHooks declares many more,
     * such as the melee and mining hooks.
     */
    public static final ModuleHook<TooltipModifierHook> TOOLTIP = new ModuleHook<>(id("tooltip"), TooltipModifierHook.class,
            TooltipModifierHook.AllMerger::new, (tool, modifier, player, tooltip, key, flag) -> {});

    public static final ModuleHook<DisplayNameModifierHook> DISPLAY_NAME = new ModuleHook<>(id("display_name"), DisplayNameModifierHook.class,
            DisplayNameModifierHook.AllMerger::new, (tool, entry, name, access) -> name);

    /** A modifier without a bar has capacity 0 and keeps no amount. */
    public static final ModuleHook<CapacityBarHook> CAPACITY_BAR = new ModuleHook<>(id("capacity_bar"), CapacityBarHook.class,
            CapacityBarHook::first, new CapacityBarHook() {
                @Override
                public int getCapacity(IToolStackView tool, ModifierEntry entry) {
                    return 0;
                }

                @Override
                public int getAmount(IToolStackView tool) {
                    return 0;
                }

                @Override
                public void setAmount(IToolStackView tool, ModifierEntry entry, int amount) {}
            });

    public static final ModuleHook<ToolDamageModifierHook> TOOL_DAMAGE = new ModuleHook<>(id("tool_damage"), ToolDamageModifierHook.class,
            ToolDamageModifierHook.AllMerger::new, (tool, modifier, amount, holder) -> amount);

    /** Stand-in hook: protection of armor modifiers, summed by ToolEvents.livingHurt. */
    public static final ModuleHook<ProtectionModifierHook> PROTECTION = new ModuleHook<>(id("protection"), ProtectionModifierHook.class,
            ProtectionModifierHook.AllMerger::new, (tool, modifier, context, slotType, source, modifierValue) -> modifierValue);

    /** Stand-in hook: stat changes of modifiers while a tool's stats are rebuilt. */
    public static final ModuleHook<ToolStatsModifierHook> TOOL_STATS = new ModuleHook<>(id("tool_stats"), ToolStatsModifierHook.class,
            ToolStatsModifierHook.AllMerger::new, (tool, modifier, builder) -> {});

    private static ResourceLocation id(String name) {
        return new ResourceLocation("tconstruct", name);
    }
}
