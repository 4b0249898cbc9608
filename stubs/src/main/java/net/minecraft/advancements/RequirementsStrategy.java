// Stand-in for Minecraft's RequirementsStrategy, written from the mod's calls: how criteria combine.
package net.minecraft.advancements;

import java.util.Collection;
import java.util.List;

public interface RequirementsStrategy {
    /** AND: every criterion is needed. */
    RequirementsStrategy AND = names -> names.stream().map(List::of).toList();
    /** AND too: the mod sets it on its full-set advancement, which needs every piece. */
    RequirementsStrategy f_15978_ = AND;

    List<List<String>> createRequirements(Collection<String> criteria);
}
