/*
 * Generates item model JSON for the resource pack: one material-loader model per registered tool
 * part, three generated models per registered cast (plain, sand and red sand) and four fixed
 * reinforcement models. Each builder method assembles a JsonObject with a parent and textures and
 * passes it to writeJson. writeJson writes it to tconarmorex/models/item/<name>.json under the
 * resource-pack target and gives the pretty-printed UTF-8 bytes and their SHA-1 hash to the cache.
 */
package teldera.patch.tconstruct.armorex.data;

import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

import teldera.patch.tconstruct.armorex.register.ItemRegister;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import slimeknights.mantle.registration.object.ItemObject;
import slimeknights.tconstruct.common.registration.CastItemObject;
import slimeknights.tconstruct.library.tools.part.ToolPartItem;

public class ItemModelProvider implements DataProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger("tconarmorex/ItemModelProvider");
    /**
     * With HTML escaping disabled, characters such as '=' or '&' stay literal in the JSON text.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private final PackOutput output;

    public ItemModelProvider(PackOutput output) {
        this.output = output;
    }

    /**
     * Parts, casts and reinforcements are written in that order. A failed write throws out of this
     * method before the future is returned.
     */
    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        // Part models
        for (ItemObject<ToolPartItem> part : ItemRegister.PARTS) {
            // Only the path of the part id is used, so the model lands under tconarmorex whatever
            // namespace the id has.
            writePartModel(cache, part.getId().m_135815_());
        }

        // Cast models (gold + sand + red_sand per material)
        for (CastItemObject cast : ItemRegister.CASTS) {
            // For a cast named plate this writes plate_cast, plate_sand_cast and
            // plate_red_sand_cast, textured from item/cast/plate, item/sand_cast/plate and
            // item/red_sand_cast/plate.
            String matName = cast.getName().m_135815_();
            writeCastModel(cache, matName, matName + "_cast", "cast/" + matName);
            writeCastModel(cache, matName, matName + "_sand_cast", "sand_cast/" + matName);
            writeCastModel(cache, matName, matName + "_red_sand_cast", "red_sand_cast/" + matName);
        }

        // Reinforcement models (plain gen models, not cast-specific)
        writeGeneratedModel(cache, "hepatizon_reinforcement", "item/reinforcement/hepatizon");
        writeGeneratedModel(cache, "manyullyn_reinforcement", "item/reinforcement/manyullyn");
        writeGeneratedModel(cache, "queens_slime_reinforcement", "item/reinforcement/queens_slime");
        writeGeneratedModel(cache, "netherite_reinforcement", "item/reinforcement/netherite");

        return CompletableFuture.completedFuture(null);
    }

    private void writePartModel(CachedOutput cache, String partName) {
        JsonObject model = new JsonObject();
        model.addProperty("parent", "forge:item/default");
        // Unlike the cast and reinforcement models, part models use the tconstruct:material loader
        // and a texture key instead of layer0.
        model.addProperty("loader", "tconstruct:material");

        JsonObject textures = new JsonObject();
        textures.addProperty("texture", "tconarmorex:item/parts/" + partName);
        model.add("textures", textures);

        writeJson(cache, partName, model);
    }

    private void writeCastModel(CachedOutput cache, String matName, String castName, String texturePath) {
        JsonObject model = new JsonObject();
        model.addProperty("parent", "minecraft:item/generated");

        JsonObject textures = new JsonObject();
        // Here texturePath is relative to item/, whereas writeGeneratedModel expects the item/
        // prefix inside its texturePath.
        textures.addProperty("layer0", "tconarmorex:item/" + texturePath);
        model.add("textures", textures);

        writeJson(cache, castName, model);
    }

    private void writeGeneratedModel(CachedOutput cache, String name, String texturePath) {
        JsonObject model = new JsonObject();
        model.addProperty("parent", "minecraft:item/generated");

        JsonObject textures = new JsonObject();
        textures.addProperty("layer0", "tconarmorex:" + texturePath);
        model.add("textures", textures);

        writeJson(cache, name, model);
    }

    private void writeJson(CachedOutput cache, String name, JsonObject model) {
        try {
            // Models go to the RESOURCE_PACK target, not to the m_245114_() root that the formula
            // and tag providers write under.
            Path outPath = output.m_247566_(PackOutput.Target.RESOURCE_PACK)
                    .resolve("tconarmorex/models/item/" + name + ".json");
            Files.createDirectories(outPath.getParent());
            byte[] bytes = GSON.toJson(model).getBytes(StandardCharsets.UTF_8);
            cache.m_213871_(outPath, bytes, Hashing.sha1().hashBytes(bytes));
            LOGGER.info("Generated item model: {}", name);
        } catch (Exception e) {
            throw new RuntimeException("Failed to generate item model: " + name, e);
        }
    }

    @Override
    public String m_6055_() {
        return "TCAE Item Models";
    }
}
