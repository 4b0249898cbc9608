/*
 * Generates four modifier recipe JSON files: one ability recipe and three incremental defense
 * recipes. m_213708_ calls each writer in turn. Each writer builds a root object naming the
 * modifier it yields and passes it to writeJson with a path relative to OUTPUT. Each result id
 * matches a modifier that ModifierProvider writes, and every recipe targets the
 * tconstruct:modifiable/armor tag.
 */
package teldera.patch.tconstruct.armorex.data;

import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ModifierRecipeProvider implements DataProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger("tconarmorex/ModifierRecipeProvider");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final String OUTPUT = "data/tconarmorex/recipes/tools/modifiers";
    private final PackOutput output;

    public ModifierRecipeProvider(PackOutput output) {
        this.output = output;
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        // Each writer is independent, so the order only changes log order. However, an exception
        // in one writer keeps the later ones from running.
        writePhysicsDefense(cache);
        writeMeleeDefense(cache);
        writeProjectileDefense(cache);
        writeBlastDefense(cache);
        return CompletableFuture.completedFuture(null);
    }

    /**
     * A one-shot modifier recipe: five netherite reinforcements give physics_defense at level 1
     * and use one abilities slot.
     */
    private void writePhysicsDefense(CachedOutput cache) {
        JsonObject root = new JsonObject();
        root.addProperty("type", "tconstruct:modifier");
        root.addProperty("allow_crystal", true);
        root.addProperty("level", 1);
        root.addProperty("result", "tconarmorex:physics_defense");

        JsonArray inputs = new JsonArray();
        // Inputs are listed one object per item, so the recipe needs five separate copies.
        for (int i = 0; i < 5; i++) {
            JsonObject input = new JsonObject();
            input.addProperty("item", "tconarmorex:netherite_reinforcement");
            inputs.add(input);
        }
        root.add("inputs", inputs);

        JsonObject slots = new JsonObject();
        slots.addProperty("abilities", 1);
        root.add("slots", slots);

        JsonObject tools = new JsonObject();
        tools.addProperty("tag", "tconstruct:modifiable/armor");
        root.add("tools", tools);

        writeJson(cache, "ability/physics_defense", root);
    }

    /**
     * Incremental recipe: each manyullyn reinforcement counts 1 and 5 are needed per level. Level
     * 2 therefore takes 10 items in total. It uses one defense slot.
     */
    private void writeMeleeDefense(CachedOutput cache) {
        JsonObject root = new JsonObject();
        root.addProperty("type", "tconstruct:incremental_modifier");
        root.addProperty("allow_crystal", true);
        root.addProperty("amount_per_item", 1);
        root.addProperty("needed_per_level", 5);
        root.addProperty("result", "tconarmorex:melee_defense");

        JsonObject input = new JsonObject();
        input.addProperty("item", "tconarmorex:manyullyn_reinforcement");
        root.add("input", input);

        JsonObject slots = new JsonObject();
        slots.addProperty("defense", 1);
        root.add("slots", slots);

        JsonObject tools = new JsonObject();
        tools.addProperty("tag", "tconstruct:modifiable/armor");
        root.add("tools", tools);

        writeJson(cache, "defense/melee_defense", root);
    }

    /**
     * Same incremental numbers as melee, using hepatizon reinforcements.
     */
    private void writeProjectileDefense(CachedOutput cache) {
        JsonObject root = new JsonObject();
        root.addProperty("type", "tconstruct:incremental_modifier");
        root.addProperty("allow_crystal", true);
        root.addProperty("amount_per_item", 1);
        root.addProperty("needed_per_level", 5);
        root.addProperty("result", "tconarmorex:projectile_defense");

        JsonObject input = new JsonObject();
        input.addProperty("item", "tconarmorex:hepatizon_reinforcement");
        root.add("input", input);

        JsonObject slots = new JsonObject();
        slots.addProperty("defense", 1);
        root.add("slots", slots);

        JsonObject tools = new JsonObject();
        tools.addProperty("tag", "tconstruct:modifiable/armor");
        root.add("tools", tools);

        writeJson(cache, "defense/projectile_defense", root);
    }

    /**
     * Same incremental numbers again, using queens_slime reinforcements.
     */
    private void writeBlastDefense(CachedOutput cache) {
        JsonObject root = new JsonObject();
        root.addProperty("type", "tconstruct:incremental_modifier");
        root.addProperty("allow_crystal", true);
        root.addProperty("amount_per_item", 1);
        root.addProperty("needed_per_level", 5);
        root.addProperty("result", "tconarmorex:blast_defense");

        JsonObject input = new JsonObject();
        input.addProperty("item", "tconarmorex:queens_slime_reinforcement");
        root.add("input", input);

        JsonObject slots = new JsonObject();
        slots.addProperty("defense", 1);
        root.add("slots", slots);

        JsonObject tools = new JsonObject();
        tools.addProperty("tag", "tconstruct:modifiable/armor");
        root.add("tools", tools);

        writeJson(cache, "defense/blast_defense", root);
    }

    /**
     * relativePath carries a subfolder such as "ability/" or "defense/", and createDirectories
     * builds it if needed.
     */
    private void writeJson(CachedOutput cache, String relativePath, JsonObject json) {
        try {
            Path outputPath = output.m_245114_()
                    .resolve(OUTPUT + "/" + relativePath + ".json");
            Files.createDirectories(outputPath.getParent());
            byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
            cache.m_213871_(outputPath, bytes, Hashing.sha1().hashBytes(bytes));
            LOGGER.info("Generated modifier recipe: {}/{}.json", OUTPUT, relativePath);
        } catch (Exception e) {
            // Rethrown unchecked, so the caller of m_213708_ sees the failure and the recipes
            // after it are not written.
            throw new RuntimeException("Failed to generate modifier recipe " + relativePath, e);
        }
    }

    @Override
    public String m_6055_() {
        return "TCAE Modifier Recipes";
    }
}
