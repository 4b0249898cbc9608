/*
 * Gives read access to the per-stat-type trait lists held inside Tinkers' material traits builder.
 */
package teldera.patch.tconstruct.armorex.mixin;

import java.util.List;
import java.util.Map;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.materials.traits.MaterialTraits;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;

/**
 * Reads the traits per stat type that a material traits builder holds.
 */
@Mixin(value = MaterialTraits.Builder.class, remap = false)
public interface MaterialTraitsBuilderAccessor {
    /**
     * Mixin generates this getter for the builder's traitsPerStats field, so callers cast a
     * builder to this interface to read it.
     */
    @Accessor("traitsPerStats")
    Map<MaterialStatsId, List<ModifierEntry>> getTraitsPerStats();
}
