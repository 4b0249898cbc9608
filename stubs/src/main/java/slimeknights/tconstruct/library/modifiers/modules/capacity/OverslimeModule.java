// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.modifiers.modules.capacity.OverslimeModule, written from the project's calls.
package slimeknights.tconstruct.library.modifiers.modules.capacity;

import java.util.List;

import javax.annotation.Nullable;

import slimeknights.mantle.data.loadable.record.RecordLoadable;
import slimeknights.mantle.data.loadable.record.SingletonLoader;
import slimeknights.tconstruct.common.TinkerTags;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierHooks;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.hook.special.CapacityBarHook;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.module.HookProvider;
import slimeknights.tconstruct.library.module.ModuleHook;
import slimeknights.tconstruct.library.tools.nbt.IToolStackView;
import slimeknights.tconstruct.library.tools.stat.FloatToolStat;
import slimeknights.tconstruct.library.tools.stat.ToolStatId;
import slimeknights.tconstruct.library.tools.stat.ToolStats;

/**
 * The overslime bar: amount kept under tconstruct:overslime, capacity from the overslime stat.
 */
public class OverslimeModule extends CapacityBarHook.PersistentDataCapacityBar implements ModifierModule {
    public static final FloatToolStat OVERSLIME = ToolStats.register(new FloatToolStat(
            new ToolStatId("tconstruct", "overslime"), 0xFF71DC85, 0, 0, Short.MAX_VALUE, TinkerTags.Items.DURABILITY));
    public static final OverslimeModule INSTANCE = new OverslimeModule();
    private static final List<ModuleHook<?>> DEFAULT_HOOKS = HookProvider.defaultHooks(ModifierHooks.CAPACITY_BAR);
    public static final RecordLoadable<OverslimeModule> LOADER = new SingletonLoader<>(INSTANCE);

    private OverslimeModule() {
        super(new ModifierId("tconstruct", "overslime"));
    }

    @Override
    public int getCapacity(IToolStackView tool, @Nullable ModifierEntry entry) {
        return tool.getStats().getInt(OVERSLIME);
    }

    @Override
    public RecordLoadable<OverslimeModule> getLoader() {
        return LOADER;
    }

    @Override
    public List<ModuleHook<?>> getDefaultHooks() {
        return DEFAULT_HOOKS;
    }
}
