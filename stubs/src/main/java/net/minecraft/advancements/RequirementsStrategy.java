// Stand-in for Minecraft's RequirementsStrategy, written from the mod's calls: how criteria combine.
package net.minecraft.advancements;

import java.util.Collection;
import java.util.List;

public interface RequirementsStrategy {
    /** AND: every criterion is needed. */
    RequirementsStrategy AND = names -> names.stream().map(List::of).toList();
    /** OR: any one criterion is enough. */
    RequirementsStrategy f_15978_ = names -> List.of(List.copyOf(names));

    List<List<String>> createRequirements(Collection<String> criteria);
}
