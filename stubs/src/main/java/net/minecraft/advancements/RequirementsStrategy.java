// Stand-in for Minecraft's RequirementsStrategy, written from the mod's calls: how criteria combine.
package net.minecraft.advancements;

import java.util.Collection;
import java.util.List;

public interface RequirementsStrategy {
    /** AND: every criterion is needed (the mod sets it on its full-set advancement). */
    RequirementsStrategy f_15978_ = names -> names.stream().map(List::of).toList();

    List<List<String>> createRequirements(Collection<String> criteria);
}
