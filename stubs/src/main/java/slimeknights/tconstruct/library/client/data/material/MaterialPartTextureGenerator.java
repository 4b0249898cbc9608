// Stand-in for Tinkers' Construct's
// slimeknights.tconstruct.library.client.data.material.MaterialPartTextureGenerator, written from the mod's calls.
package slimeknights.tconstruct.library.client.data.material;

import com.google.common.hash.Hashing;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Path;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import javax.imageio.ImageIO;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.data.ExistingFileHelper;

import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;

/**
 * Writes one texture per part sprite and material that share a stat type, to
 * assets/&lt;sprite namespace&gt;/textures/&lt;sprite path&gt;_&lt;material path&gt;.png. No
 * material colours exist here, so every texture is a blank placeholder: 16x16, fully transparent.
 */
public class MaterialPartTextureGenerator implements DataProvider {

    private final PackOutput output;
    private final AbstractPartSpriteProvider sprites;
    private final AbstractMaterialSpriteProvider[] materials;

    public MaterialPartTextureGenerator(PackOutput output, ExistingFileHelper fileHelper,
                                        AbstractPartSpriteProvider sprites, AbstractMaterialSpriteProvider... materials) {
        // The fileHelper argument is dropped in this stub. The Tinkers' Construct generator uses
        // it to read the existing part sprite textures, which it then recolours for each material.
        this.output = output;
        this.sprites = sprites;
        this.materials = materials;
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        byte[] placeholder = placeholder();
        for (AbstractMaterialSpriteProvider provider : materials) {
            for (Map.Entry<ResourceLocation, Set<MaterialStatsId>> material : provider.getMaterials().entrySet()) {
                for (AbstractPartSpriteProvider.PartSprite sprite : sprites.getSprites()) {
                    if (Collections.disjoint(sprite.statTypes(), material.getValue())) {
                        continue;
                    }
                    Path path = output.m_245114_().resolve("assets/" + sprite.path().m_135827_() + "/textures/"
                            + sprite.path().m_135815_() + "_" + material.getKey().m_135815_() + ".png");
                    try {
                        cache.m_213871_(path, placeholder, Hashing.sha1().hashBytes(placeholder));
                    } catch (IOException e) {
                        throw new UncheckedIOException("Failed to write " + path, e);
                    }
                }
            }
        }
        return CompletableFuture.completedFuture(null);
    }

    private static byte[] placeholder() {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try {
            ImageIO.write(new BufferedImage(16, 16, BufferedImage.TYPE_INT_ARGB), "png", bytes);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return bytes.toByteArray();
    }

    @Override
    public String m_6055_() {
        return "Material Part Textures: " + sprites.getName();
    }
}
