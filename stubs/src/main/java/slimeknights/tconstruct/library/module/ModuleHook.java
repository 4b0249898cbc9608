// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.module.ModuleHook, written from the project's calls.
package slimeknights.tconstruct.library.module;

import java.util.Collection;
import java.util.function.Function;

import net.minecraft.resources.ResourceLocation;

/**
 * A named hook: modules offer instances of the hook's class; several instances are merged into one.
 */
public class ModuleHook<T> {
    private final ResourceLocation name;
    private final Class<T> filter;
    private final Function<Collection<T>, T> merger;
    private final T defaultInstance;

    public ModuleHook(ResourceLocation name, Class<T> filter, Function<Collection<T>, T> merger, T defaultInstance) {
        this.name = name;
        this.filter = filter;
        this.merger = merger;
        this.defaultInstance = defaultInstance;
    }

    /** The instance used when no module offers this hook. */
    public T getDefaultInstance() {
        return defaultInstance;
    }

    /** True if the object implements this hook's class. */
    public boolean isValid(Object module) {
        return filter.isInstance(module);
    }

    public T cast(Object module) {
        return filter.cast(module);
    }

    /** One instance stays itself, none gives the default, several go through the merger. */
    public T merge(Collection<T> hooks) {
        if (hooks.isEmpty()) return defaultInstance;
        if (hooks.size() == 1) return hooks.iterator().next();
        return merger.apply(hooks);
    }

    @Override
    public String toString() {
        return "ModuleHook{" + name + "}";
    }
}
