// Stand-in for Tinkers' Construct's
// slimeknights.tconstruct.library.client.data.material.AbstractMaterialSpriteProvider, written from the mod's calls.
package slimeknights.tconstruct.library.client.data.material;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;

/**
 * The list of materials that have sprites, each with the stat types whose part sprites it may
 * paint. The list is built once, on first use.
 */
public abstract class AbstractMaterialSpriteProvider {

    private final Map<ResourceLocation, Set<MaterialStatsId>> materials = new LinkedHashMap<>();
    private boolean added;

    /**
     * Calls addMaterial for every material.
     */
    protected abstract void addAllMaterials();

    /**
     * Lets material paint the part sprites of statTypes; a second call for the same material adds
     * to its stat types.
     */
    protected void addMaterial(ResourceLocation material, MaterialStatsId... statTypes) {
        Collections.addAll(materials.computeIfAbsent(material, m -> new LinkedHashSet<>()), statTypes);
    }

    /**
     * Every material added, in the order added, with its stat types.
     */
    public Map<ResourceLocation, Set<MaterialStatsId>> getMaterials() {
        if (!added) {
            added = true;
            addAllMaterials();
        }
        return materials;
    }
}
