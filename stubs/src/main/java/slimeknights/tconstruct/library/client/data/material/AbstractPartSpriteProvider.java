// Stand-in for Tinkers' Construct's
// slimeknights.tconstruct.library.client.data.material.AbstractPartSpriteProvider, written from the mod's calls.
package slimeknights.tconstruct.library.client.data.material;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;

/**
 * The list of part sprites of a mod: a texture path under the mod's namespace and the stat types
 * whose materials may paint it. One instance may be shared by several generators; the list is
 * built once, on first use.
 */
public abstract class AbstractPartSpriteProvider {

    private final String modId;
    private final List<PartSprite> sprites = new ArrayList<>();
    private boolean added;

    public AbstractPartSpriteProvider(String modId) {
        this.modId = modId;
    }

    public abstract String getName();

    /**
     * Calls addTexture for every sprite.
     */
    protected abstract void addAllSpites();

    /**
     * Adds the sprite at &lt;modId&gt;:path (a texture path such as "item/parts/linear").
     */
    protected void addTexture(String path, MaterialStatsId... statTypes) {
        sprites.add(new PartSprite(new ResourceLocation(modId, path), List.of(statTypes)));
    }

    /**
     * Every sprite added, in the order added.
     */
    public List<PartSprite> getSprites() {
        if (!added) {
            added = true;
            addAllSpites();
        }
        return sprites;
    }

    public record PartSprite(ResourceLocation path, List<MaterialStatsId> statTypes) {
    }
}
