/*
 * Writes one JSON file that maps this mod's modifier ids to hex display colors, at
 * assets/tconarmorex/mantle/colors.json under the pack output root. The generation method builds
 * the object in memory, serializes it with the shared pretty-printing Gson, and writes the bytes
 * through the cache together with their SHA-1 hash. All of this runs synchronously before an
 * already-completed future is returned.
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

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ColorProvider implements DataProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger("tconarmorex/ColorProvider");

    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    private final PackOutput output;

    public ColorProvider(PackOutput output) {
        this.output = output;
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        // Every color sits under the single group key "modifier.tconarmorex". Gson's JsonObject
        // keeps insertion order, so the file lists modifiers in the order they are added. Several
        // ids share one color, such as guarding, plating and hardening.
        JsonObject root = new JsonObject();
        JsonObject modifiers = new JsonObject();

        modifiers.addProperty("cushion", "#C9D2CF");
        modifiers.addProperty("tanned", "#C65C35");
        modifiers.addProperty("guarding", "#C4D6AE");
        modifiers.addProperty("plating", "#C4D6AE");
        modifiers.addProperty("hardening", "#C4D6AE");
        modifiers.addProperty("crystal_lattice", "#C687BD");
        modifiers.addProperty("crystalizing", "#C687BD");
        modifiers.addProperty("crystal_solidity", "#C687BD");
        modifiers.addProperty("totem", "#7E6059");
        modifiers.addProperty("melee_defense", "#9261CC");
        modifiers.addProperty("projectile_defense", "#60496B");
        modifiers.addProperty("blast_defense", "#236C45");
        modifiers.addProperty("physics_defense", "#4C4143");

        root.add("modifier.tconarmorex", modifiers);

        // Any failure here is rethrown unchecked, including creating the folders, serializing or
        // writing to the cache. The exception therefore escapes the method directly rather than
        // being carried by the returned future.
        try {
            Path outputPath = output.m_245114_()
                    .resolve("assets/tconarmorex/mantle/colors.json");

            // Creates the missing parent folders and does nothing for folders that already exist.
            Files.createDirectories(outputPath.getParent());

            byte[] bytes = GSON.toJson(root).getBytes(StandardCharsets.UTF_8);

            cache.m_213871_(
                    outputPath,
                    bytes,
                    Hashing.sha1().hashBytes(bytes));

            LOGGER.info("Generated colors: assets/{}/mantle/colors.json", "tconarmorex");
        } catch (Exception e) {
            throw new RuntimeException("Failed to generate colors.json", e);
        }

        return CompletableFuture.completedFuture(null);
    }

    @Override
    public String m_6055_() {
        return "TCAE Modifier Colors";
    }
}
