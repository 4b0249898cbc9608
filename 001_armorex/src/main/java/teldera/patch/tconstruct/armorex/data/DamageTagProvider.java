/*
 * Generates four damage type tag files under data/tconarmorex/tags/damage_type, each listing other
 * tags by reference. The generation method fills a fresh JsonArray for each tag using the shared
 * helper methods. `generateTag` then wraps each array in a tag object and writes it through the
 * cache with its SHA-1 hash. The work is synchronous, and the returned future is already complete.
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

public class DamageTagProvider implements DataProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger("tconarmorex/DamageTagProvider");

    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();

    private final PackOutput output;

    public DamageTagProvider(PackOutput output) {
        this.output = output;
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        // `bypasses_reduction` gets the three generic entries plus four more, seven in all, while
        // the blocking and protection tags get only the three generic ones.
        JsonArray bypassReduction = new JsonArray();
        genericProcess(bypassReduction);
        processReduction(bypassReduction);

        // Each tag needs its own array because the array object itself is added into that tag's
        // root JSON; reusing one array would put every entry into all the tags that share it.
        JsonArray bypassBlocking = new JsonArray();
        genericProcess(bypassBlocking);

        JsonArray bypassProtection = new JsonArray();
        genericProcess(bypassProtection);

        // Groups the melee, projectile and blast protection tags into one tag.
        JsonArray physics = new JsonArray();
        physics.add("#tconstruct:protection/melee");
        physics.add("#tconstruct:protection/projectile");
        physics.add("#tconstruct:protection/blast");

        generateTag(cache, "tconarmorex", "bypasses_reduction", bypassReduction);
        generateTag(cache, "tconarmorex", "bypasses_blocking", bypassBlocking);
        generateTag(cache, "tconarmorex", "bypasses_protection", bypassProtection);
        generateTag(cache, "tconarmorex", "physics", physics);

        // The count is a literal rather than being counted from the calls above; it matches the
        // four `generateTag` calls.
        LOGGER.info("DamageTagProvider generated {} damage type tags", 4);
        return CompletableFuture.completedFuture(null);
    }

    /**
     * Appends the three entries shared by every bypass tag. An entry starting with # names a whole
     * tag rather than a single damage type.
     */
    private void genericProcess(JsonArray json) {
        json.add("#minecraft:bypasses_effects");
        json.add("#minecraft:bypasses_invulnerability");
        json.add("#minecraft:bypasses_enchantments");
    }

    /**
     * Adds the entries that only `bypasses_reduction` carries, on top of the generic ones.
     */
    private void processReduction(JsonArray json) {
        json.add("#minecraft:bypasses_armor");
        json.add("#tconstruct:protection/magic");
        json.add("#tconstruct:protection/fire");
        json.add("#tconstruct:protection/fall");
    }

    /**
     * Setting replace to false keeps entries that other packs add to the same tag instead of
     * overwriting them. The target is data/namespace/tags/damage_type/path.json, for example
     * data/tconarmorex/tags/damage_type/physics.json.
     */
    private void generateTag(CachedOutput cache, String namespace, String path, JsonArray values) {
        JsonObject root = new JsonObject();
        root.addProperty("replace", false);
        root.add("values", values);

        try {
            Path outputPath = output.m_245114_().resolve("data/" + namespace + "/tags/damage_type/" + path + ".json");
            Files.createDirectories(outputPath.getParent());
            byte[] bytes = GSON.toJson(root).getBytes(StandardCharsets.UTF_8);
            cache.m_213871_(outputPath, bytes, Hashing.sha1().hashBytes(bytes));
            LOGGER.info("Generated tag: data/{}/tags/damage_type/{}.json", namespace, path);
        } catch (Exception e) {
            throw new RuntimeException("Failed to generate tag data/" + namespace + "/tags/damage_type/" + path + ".json", e);
        }
    }

    @Override
    public String m_6055_() {
        return "TCAE Damage Type Tags";
    }
}
