// Stand-in for Tinkers' Construct's slimeknights.tconstruct.tools.data.sprite.TinkerMaterialSpriteProvider,
// written from the mod's calls.
package slimeknights.tconstruct.tools.data.sprite;

import slimeknights.tconstruct.library.client.data.material.AbstractMaterialSpriteProvider;

/**
 * Tinkers' own material sprite list. Tinkers' materials and their art are Tinkers' data, which is
 * not rebuilt here (no caller names them), so it adds no materials: the mod's MaterialSpriteProvider,
 * handed over beside it, names the materials that get textures.
 */
public class TinkerMaterialSpriteProvider extends AbstractMaterialSpriteProvider {

    @Override
    protected void addAllMaterials() {
    }
}
