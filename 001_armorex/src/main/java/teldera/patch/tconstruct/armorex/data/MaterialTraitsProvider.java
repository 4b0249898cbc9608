/*
 * Generates one trait JSON file per armor material from three fixed lookup tables. The static
 * initializer fills COPY_TRAITS and TRAITS_OVERRIDE once, when the class loads, and every call to
 * m_213708_ then reads them. For each name in MATERIALS, m_213708_ looks the name up in
 * COPY_TRAITS, ADD_TRAITS and TRAITS_OVERRIDE. Each non-empty hit becomes one section of a single
 * JSON object, and the object is written to OUTPUT/<material>.json. A material that finds nothing
 * in any table is skipped and gets no file.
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
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

import teldera.patch.tconstruct.armorex.register.ModifierRegister;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MaterialTraitsProvider implements DataProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger("tconarmorex/MaterialTraitsProvider");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * Path relative to the pack output root. Each material's file lands at OUTPUT + "/" + material
     * + ".json", for example .../armorpatch/tconstruct/iron.json.
     */
    private static final String OUTPUT = "data/tconarmorex/tinkering/materials/traits/armorpatch/tconstruct";

    /**
     * Gson serializes this field by field as {"target": ..., "source": ..., "scale": ...}. A cast
     * rule therefore becomes
     * {"target":"tconarmorex:cast_helmet","source":"tconstruct:armor","scale":2.0}.
     */
    public record TraitCopyRule(String target, String source, float scale) {
    }

    /**
     * Serialized as {"level": ..., "name": ...}, where name is a modifier id string.
     */
    public record TraitRecord(int level, String name) {
        /**
         * Pairs a stat key with the level-1 list built by defaultList.
         */
        private static Map.Entry<String, List<TraitRecord>> defaultEntry(String stat,  String... traits) {
            return Map.entry(stat, defaultList(traits));
        }
        /**
         * Wraps each trait id at level 1, keeping argument order. With no arguments it returns an
         * empty, mutable list.
         */
        private static List<TraitRecord> defaultList(String... traits) {
            List<TraitRecord> list = new ArrayList<>();
            for (String trait : traits) {
                list.add(new TraitRecord(1, trait));
            }
            return list;
        }
    }

    /**
     * Maps material name to its copy rules. Every METAL_MATERIALS name shares the same CAST_TRAITS
     * list instance.
     */
    private static final Map<String, List<TraitCopyRule>> COPY_TRAITS = new HashMap<>();
    /**
     * Maps material name to stat key to the trait list added for that stat.
     */
    private static final Map<String, Map<String, List<TraitRecord>>> ADD_TRAITS = new HashMap<>();
    /**
     * Same shape as ADD_TRAITS. It is keyed here only by "tconstruct:armor" and written under
     * "tconarmorex:overrides".
     */
    private static final Map<String, Map<String, List<TraitRecord>>> TRAITS_OVERRIDE = new HashMap<>();
    /**
     * Only names in this set produce files. Set.of gives no fixed iteration order, so the order of
     * writes and log lines can change from run to run. A duplicate name would throw when the class
     * initializes.
     */
    static final Set<String> MATERIALS = Set.of(
            "aluminum", "amethyst_bronze", "ancient", "bronze", "cinderslime",
            "cobalt", "constantan", "copper", "fiery", "gold",
            "hepatizon", "invar", "iron", "knightmetal", "lead",
            "manyullyn", "obsidian", "osmium", "pewter", "pig_iron",
            "queens_slime", "rose_gold", "scorched_stone", "seared_stone", "silver",
            "slimesteel", "steel", "steeleaf",
            "wool", "leather", "ancient_hide"
    );
    /**
     * Each name here receives CAST_TRAITS in the static block. A name is only written if it also
     * appears in MATERIALS.
     */
    private static final Set<String> METAL_MATERIALS = Set.of(
            "aluminum", "amethyst_bronze", "ancient", "bronze", "cinderslime",
            "cobalt", "constantan", "copper", "fiery", "gold",
            "hepatizon", "invar", "iron", "knightmetal", "lead",
            "manyullyn", "obsidian", "osmium", "pewter", "pig_iron",
            "queens_slime", "rose_gold", "scorched_stone", "seared_stone", "silver",
            "slimesteel", "steel", "steeleaf"
    );
    /**
     * The non-metal tail of MATERIALS. These names get no copy rules; their entries come from
     * TRAITS_OVERRIDE instead.
     */
    private static final Set<String> FABRIC_MATERIALS = Set.of(
            "wool", "leather", "ancient_hide"
    );
    private final PackOutput output;
    /**
     * Eight rules, one for each cast and massive-cast armor piece. Each copies the
     * "tconstruct:armor" traits with scale 2.0. List.of makes the shared list immutable.
     */
    private static final List<TraitCopyRule> CAST_TRAITS = List.of(
            new TraitCopyRule("tconarmorex:cast_helmet", "tconstruct:armor", 2.0F),
            new TraitCopyRule("tconarmorex:cast_chestplate", "tconstruct:armor", 2.0F),
            new TraitCopyRule("tconarmorex:cast_leggings", "tconstruct:armor", 2.0F),
            new TraitCopyRule("tconarmorex:cast_boots", "tconstruct:armor", 2.0F),
            new TraitCopyRule("tconarmorex:massive_cast_helmet", "tconstruct:armor", 2.0F),
            new TraitCopyRule("tconarmorex:massive_cast_chestplate", "tconstruct:armor", 2.0F),
            new TraitCopyRule("tconarmorex:massive_cast_leggings", "tconstruct:armor", 2.0F),
            new TraitCopyRule("tconarmorex:massive_cast_boots", "tconstruct:armor", 2.0F)
    );

    static {
        // All 28 metals point at one immutable list, so their copy_traits arrays come out
        // identical.
        for (String mat : METAL_MATERIALS) {
            COPY_TRAITS.put(mat, CAST_TRAITS);
        }

        // The stat key under which every override list below is stored.
        String armor = "tconstruct:armor";

        // getId() on each ModifierRegister entry runs during class initialization. If it throws,
        // this class fails to initialize.
        TRAITS_OVERRIDE.put("wool", Map.of(
                armor, TraitRecord.defaultList(ModifierRegister.CUSHION.getId().toString())
        ));
        TRAITS_OVERRIDE.put("leather", Map.of(
                armor, TraitRecord.defaultList(ModifierRegister.TANNED.getId().toString())
        ));
        // knightmetal is also a metal, so its file carries both copy_traits and overrides.
        TRAITS_OVERRIDE.put("knightmetal", Map.of(
                armor, TraitRecord.defaultList(
                        ModifierRegister.GUARDING.getId().toString(),
                        ModifierRegister.PLATING.getId().toString(),
                        ModifierRegister.HARDENING.getId().toString()
                )
        ));
        // amethyst_bronze is likewise in METAL_MATERIALS, so its file gets both sections.
        TRAITS_OVERRIDE.put("amethyst_bronze", Map.of(
                armor, TraitRecord.defaultList(
                        ModifierRegister.CRYSTAL_LATTICE.getId().toString(),
                        ModifierRegister.CRYSTALIZING.getId().toString(),
                        ModifierRegister.CRYSTAL_SOLIDITY.getId().toString()
                )
        ));
        TRAITS_OVERRIDE.put("ancient_hide", Map.of(
                armor, TraitRecord.defaultList(ModifierRegister.TOTEM.getId().toString())
        ));
    }

    public MaterialTraitsProvider(PackOutput output) {
        this.output = output;
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        for (String material : MATERIALS) {
            JsonObject root = new JsonObject();
            // Becomes false as soon as any section is added. With the current tables every
            // MATERIALS name has a copy rule or an override, so the skip below only triggers if a
            // table entry is removed.
            boolean isEmpty = true;

            // Copy Traits
            List<TraitCopyRule> rules = COPY_TRAITS.get(material);
            // get returns null for materials absent from the map, and the null check handles that.
            if (rules != null && !rules.isEmpty()) {
                JsonArray arr = new JsonArray();
                rules.forEach(rule -> arr.add(GSON.toJsonTree(rule, TraitCopyRule.class)));
                root.add("tconarmorex:copy_traits", arr);
                isEmpty = false;
            }

            // Add Traits
            Map<String, List<TraitRecord>> addition = ADD_TRAITS.get(material);
            if (addition != null && !addition.isEmpty()) {
                JsonObject entry = new JsonObject();
                // Map.of gives no fixed entry order, so with several stat keys their order in the
                // JSON could vary. Each map here has a single key.
                for (var add : addition.entrySet()) {
                    JsonArray traits = new JsonArray();
                    add.getValue().forEach(rec -> traits.add(GSON.toJsonTree(rec, TraitRecord.class)));
                    entry.add(add.getKey(), traits);
                }
                root.add("tconarmorex:add_traits", entry);
                isEmpty = false;
            }

            // Trait override
            Map<String, List<TraitRecord>> override = TRAITS_OVERRIDE.get(material);
            if (override != null && !override.isEmpty()) {
                JsonObject entry = new JsonObject();
                for (var o : override.entrySet()) {
                    JsonArray traits = new JsonArray();
                    o.getValue().forEach(rec -> traits.add(GSON.toJsonTree(rec, TraitRecord.class)));
                    entry.add(o.getKey(), traits);
                }
                root.add("tconarmorex:overrides", entry);
                isEmpty = false;
            }

            // Prevents writing an empty {} file for a material with no sections.
            if (isEmpty) continue;

            try {
                // The path comes from output.m_245114_() plus the material name; the same string
                // is repeated in the log line.
                Path outputPath = output.m_245114_()
                        .resolve(OUTPUT + "/" + material + ".json");
                // Creates any missing parent folders; existing ones are left as they are.
                Files.createDirectories(outputPath.getParent());
                byte[] bytes = GSON.toJson(root).getBytes(StandardCharsets.UTF_8);
                // The bytes and their SHA-1 hash are handed to cache.m_213871_ together.
                cache.m_213871_(outputPath, bytes, Hashing.sha1().hashBytes(bytes));
                LOGGER.info("Generated traits: {}/{}.json", OUTPUT, material);
            } catch (Exception e) {
                // Any failure ends the loop, so materials not yet reached get no file.
                throw new RuntimeException("Failed to generate traits for " + material, e);
            }
        }
        // All writing happens synchronously above, so an already-completed future is returned.
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public String m_6055_() {
        return "TCAE Material Traits";
    }
}
