// Stand-in for Minecraft's PlayerAdvancements, written from the mod's calls: the criteria a player
// has been granted.
package net.minecraft.server;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

public class PlayerAdvancements {
    private final Map<ResourceLocation, Set<String>> granted = new HashMap<>();

    /** award: false when the advancement has no such criterion or it was already granted. */
    public boolean m_135988_(Advancement advancement, String criterion) {
        if (!advancement.getCriteria().contains(criterion)) return false;
        return granted.computeIfAbsent(advancement.getId(), id -> new HashSet<>()).add(criterion);
    }
}
