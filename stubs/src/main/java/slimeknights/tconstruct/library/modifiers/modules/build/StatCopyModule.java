// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.modifiers.modules.build.StatCopyModule (module type
// tconstruct:stat_copy), written from the JSON the project writes for it.
package slimeknights.tconstruct.library.modifiers.modules.build;

import java.util.List;

import slimeknights.mantle.data.loadable.primitive.FloatLoadable;
import slimeknights.mantle.data.loadable.primitive.StringLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.hook.build.ToolStatsModifierHook;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.stat.FloatToolStat;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;

/**
 * Adds each_level * level times the source stat's value so far to the target stat.
 */
public record StatCopyModule(String source, String target, float eachLevel) implements ToolStatsModifierHook, ModifierModule {
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(ModifierHooks.TOOL_STATS);

    public static final RecordLoadable<StatCopyModule> LOADER = RecordLoadable.create(
            StringLoadable.DEFAULT.requiredField("source", StatCopyModule::source),
            StringLoadable.DEFAULT.requiredField("target", StatCopyModule::target),
            FloatLoadable.ANY.defaultField("each_level", 1f, StatCopyModule::eachLevel),
            StatCopyModule::new);

    @Override
    public RecordLoadable<StatCopyModule> getLoader() {
        return LOADER;
    }

    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    @Override
    public void addToolStats(IToolStackView tool, ModifierEntry modifier, ModifierStatsBuilder builder) {
        FloatToolStat from = StatBoostModule.findStat(source);
        FloatToolStat to = StatBoostModule.findStat(target);
        if (from == null || to == null) return;
        Object value = builder.getValue(from);
        float sourceValue = value == null ? from.getDefaultValue() : from.build(builder, value);
        to.add(builder, sourceValue * eachLevel * modifier.getEffectiveLevel());
    }
}
