// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.materials.IMaterialRegistry, written from the mod's calls.
package slimeknights.tconstruct.library.materials;

import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.resources.ResourceLocation;

import slimeknights.tconstruct.library.materials.stats.IMaterialStats;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsManager;
import slimeknights.tconstruct.library.materials.traits.MaterialTraitsManager;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;

/** The material stat types, stats and traits. */
public interface IMaterialRegistry {
    /** Registers a stat type; traits of fallback (e.g. MaterialRegistry.ARMOR) serve it when the material has none of its own. */
    void registerStatType(MaterialStatType<?> type, @Nullable MaterialStatsId fallback);

    /** The fallback group the type was registered with, or null. */
    @Nullable
    MaterialStatsId getFallback(MaterialStatsId id);

    /** The material's own stats of that type, if any. */
    <T extends IMaterialStats> Optional<T> getMaterialStats(ResourceLocation material, MaterialStatsId statsId);

    /** The default stats of that type, or null if the type is unknown. */
    @Nullable
    <T extends IMaterialStats> T getDefaultStats(MaterialStatsId statsId);

    /** The material's traits for a part of that stat type (empty if the material has no traits). */
    List<ModifierEntry> getTraits(ResourceLocation material, MaterialStatsId statsId);

    MaterialStatsManager getStatsManager();

    MaterialTraitsManager getTraitsManager();
}
