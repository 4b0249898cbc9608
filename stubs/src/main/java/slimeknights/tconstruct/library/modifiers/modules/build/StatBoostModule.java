// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.modifiers.modules.build.StatBoostModule (module type
// tconstruct:stat_boost), written from the JSON the project writes for it.
package slimeknights.tconstruct.library.modifiers.modules.build;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import slimeknights.mantle.data.loadable.primitive.FloatLoadable;
import slimeknights.mantle.data.loadable.primitive.IntLoadable;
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
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/**
 * Changes one float stat by flat + each_level * level, for modifier levels in modifier_level (if given).
 * Operations: add, percent (+value as a percent boost), multiply_base / multiply_conditional / multiply_all
 * (multiplier times 1 + value).
 */
public record StatBoostModule(String stat, String operation, float flat, float eachLevel, @Nullable LevelRange modifierLevel)
        implements ToolStatsModifierHook, ModifierModule {
    private static final Logger LOGGER = LoggerFactory.getLogger("tconstruct/StatBoostModule");
    private static final Set<String> WARNED = new HashSet<>();
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(ModifierHooks.TOOL_STATS);

    /** Inclusive range of modifier levels. */
    public record LevelRange(int min, int max) {
        public static final RecordLoadable<LevelRange> LOADER = RecordLoadable.create(
                IntLoadable.ANY_SHORT.defaultField("min", 0, LevelRange::min),
                IntLoadable.ANY_SHORT.defaultField("max", (int) Short.MAX_VALUE, LevelRange::max),
                LevelRange::new);

        public boolean test(int level) {
            return level >= min && level <= max;
        }
    }

    public static final RecordLoadable<StatBoostModule> LOADER = RecordLoadable.create(
            StringLoadable.DEFAULT.requiredField("stat", StatBoostModule::stat),
            StringLoadable.DEFAULT.requiredField("operation", StatBoostModule::operation),
            FloatLoadable.ANY.defaultField("flat", 0f, StatBoostModule::flat),
            FloatLoadable.ANY.defaultField("each_level", 0f, StatBoostModule::eachLevel),
            LevelRange.LOADER.nullableField("modifier_level", StatBoostModule::modifierLevel),
            StatBoostModule::new);

    @Override
    public RecordLoadable<StatBoostModule> getLoader() {
        return LOADER;
    }

    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }

    /** The float stat with the given id; logs once and returns null when there is none. */
    @Nullable
    static FloatToolStat findStat(String id) {
        if (ToolStats.getToolStat(new ResourceLocation(id)) instanceof FloatToolStat stat) {
            return stat;
        }
        if (WARNED.add(id)) {
            LOGGER.warn("No float tool stat {}, its modifier modules do nothing", id);
        }
        return null;
    }

    @Override
    public void addToolStats(IToolStackView tool, ModifierEntry modifier, ModifierStatsBuilder builder) {
        if (modifierLevel != null && !modifierLevel.test(modifier.getLevel())) return;
        FloatToolStat target = findStat(stat);
        if (target == null) return;
        float value = flat + eachLevel * modifier.getEffectiveLevel();
        switch (operation) {
            case "add" -> target.add(builder, value);
            case "percent" -> target.percent(builder, value);
            // All three multiply operations apply the same base multiply here, unlike Tinkers'
            // Construct, where multiply_conditional only sets the stat's conditional multiplier on
            // the stats builder and multiply_all applies both the base multiply and that
            // multiplier.
            case "multiply_base", "multiply_conditional", "multiply_all" -> target.multiply(builder, 1 + value);
            default -> {
                if (WARNED.add(operation)) LOGGER.warn("Unknown stat_boost operation {}, skipped", operation);
            }
        }
    }
}
