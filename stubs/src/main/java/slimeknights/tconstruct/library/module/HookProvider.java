// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.module.HookProvider, written from the project's calls.
package slimeknights.tconstruct.library.module;

import java.util.List;

/**
 * Helper for modules listing the hooks they offer.
 */
public interface HookProvider {
    /** Immutable list of the given hooks. */
    @SafeVarargs
    static <T> List<T> defaultHooks(T... hooks) {
        return List.of(hooks);
    }
}
