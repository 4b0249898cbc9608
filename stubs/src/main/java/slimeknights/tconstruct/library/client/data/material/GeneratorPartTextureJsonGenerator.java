// Stand-in for Tinkers' Construct's
// slimeknights.tconstruct.library.client.data.material.GeneratorPartTextureJsonGenerator, written from the mod's calls.
package slimeknights.tconstruct.library.client.data.material;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;

/**
 * Writes the part sprite list of a mod to assets/&lt;modId&gt;/tinkering/generator_part_textures.json:
 * {"parts": [{"path": "ns:texture/path", "stat_types": ["ns:stat", ...]}, ...]}, in the order the
 * sprites were added.
 */
public class GeneratorPartTextureJsonGenerator implements DataProvider {

    private final PackOutput output;
    private final String modId;
    private final AbstractPartSpriteProvider sprites;

    public GeneratorPartTextureJsonGenerator(PackOutput output, String modId, AbstractPartSpriteProvider sprites) {
        this.output = output;
        this.modId = modId;
        this.sprites = sprites;
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        JsonArray parts = new JsonArray();
        for (AbstractPartSpriteProvider.PartSprite sprite : sprites.getSprites()) {
            JsonArray statTypes = new JsonArray();
            for (MaterialStatsId statType : sprite.statTypes()) {
                statTypes.add(statType.toString());
            }
            JsonObject part = new JsonObject();
            part.addProperty("path", sprite.path().toString());
            part.add("stat_types", statTypes);
            parts.add(part);
        }
        JsonObject json = new JsonObject();
        json.add("parts", parts);
        return DataProvider.saveStable(cache, json,
                output.m_245114_().resolve("assets/" + modId + "/tinkering/generator_part_textures.json"));
    }

    @Override
    public String m_6055_() {
        return "Part Texture JSON: " + sprites.getName();
    }
}
