/*
 * Generates the modifier definition JSON for eleven armor modifiers. m_213708_ calls writeModifier
 * once per modifier, passing a level display mode and one or more module objects from the static
 * mk* helpers. writeModifier wraps the modules in a root object holding level_display,
 * tooltip_display and a modules array. writeJson then writes that root to
 * MODIFIER_OUTPUT/<id>.json. Only writeJson touches the instance's output; the helpers just return
 * new JsonObjects.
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

public class ModifierProvider implements DataProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger("tconarmorex/ModifierProvider");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private static final String MODIFIER_OUTPUT = "data/tconarmorex/tinkering/modifiers";
    private final PackOutput output;

    public ModifierProvider(PackOutput output) {
        this.output = output;
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        // ===================== Defense Related =====================
        writeModifier(cache, "melee_defense", "tconstruct:default",
                mkConditional("tconstruct:protection/melee", "tconarmorex:reduction", .25f, .75f));

        // The defense modifiers differ only in their tag and numbers. Here, per level, 0.25 is
        // added to tconarmorex:reduction for sources tagged tconstruct:protection/projectile, with
        // an accumulator of 0.75 per level.
        writeModifier(cache, "projectile_defense", "tconstruct:default",
                mkConditional("tconstruct:protection/projectile", "tconarmorex:reduction", .25f, .75f));

        // Blast uses 0.5 per level and an accumulator of 1.0 per level.
        writeModifier(cache, "blast_defense", "tconstruct:default",
                mkConditional("tconstruct:protection/blast", "tconarmorex:reduction", .5f, 1f));

        // accPerLevel is 0, so mkConditional emits no accumulator for physics_defense. Its stat is
        // tconarmorex:damage_block rather than reduction.
        writeModifier(cache, "physics_defense", "tconstruct:default",
                mkConditional("tconarmorex:physics", "tconarmorex:damage_block", .5f, 0f));

        // ===================== Trait Modifiers =====================

        writeModifier(cache, "cushion", "tconstruct:no_levels",
                mkModule("tconarmorex:tool_damage", "formula", "tconarmorex:cushion/formula"));

        // no_levels with a single tool_damage module whose only extra field is a formula id.
        writeModifier(cache, "tanned", "tconstruct:no_levels",
                mkModule("tconarmorex:tool_damage", "formula", "tconarmorex:tanned/formula"));

        // overshield_id points at "tconarmorex:plating", the same id that hardening names in its
        // own overshield_id and stat copy.
        writeModifier(cache, "guarding", "tconstruct:no_levels",
                mkModule("tconarmorex:share_damage",
                        "distance_factor", "tconarmorex:guarding/distance_factor_formula",
                        "share_ratio", "tconarmorex:guarding/share_ratio_formula",
                        "extra_protection", "tconarmorex:guarding/extra_protection_formula",
                        "overshield_id", "tconarmorex:plating"));

        // Four modules. The first is regenerate, with interval_ticks 20 written as a JSON number.
        // Next comes a stat copy of 0.15 per level from durability into plating. Then durability
        // is multiplied by -0.1 per level for levels up to 9, and by a flat -0.99999 from level 10
        // up. The two stat boosts split at 9 and 10, so they never apply together.
        writeModifier(cache, "hardening", "tconstruct:default",
                mkModule("tconarmorex:regenerate",
                        "regeneration", "tconarmorex:hardening/regenerate_formula",
                        "durability_consume", "tconarmorex:hardening/dura_consume_formula",
                        "cool_down_ticks", "tconarmorex:hardening/cool_down_formula",
                        "overshield_id", "tconarmorex:plating",
                        "interval_ticks", 20), mkStatCopy("tconstruct:durability", "tconarmorex:plating", .15f),
                mkStatBoost("tconstruct:durability", "multiply_base", "each_level", -.1f, 0, 9),
                mkStatBoost("tconstruct:durability", "multiply_base", "flat", -.99999f, 10, Integer.MAX_VALUE));

        // Same regenerate shape as hardening, tied to crystal_lattice. It also adds 25 to
        // tconarmorex:crystal_lattice each level, with no level range.
        writeModifier(cache, "crystalizing", "tconstruct:default",
                mkModule("tconarmorex:regenerate",
                        "regeneration", "tconarmorex:crystalizing/regenerate_formula",
                        "durability_consume", "tconarmorex:crystalizing/dura_consume_formula",
                        "cool_down_ticks", "tconarmorex:crystalizing/cool_down_formula",
                        "overshield_id", "tconarmorex:crystal_lattice",
                        "interval_ticks", 20), mkStatBoost("tconarmorex:crystal_lattice", "add", 25));

        // The nested accumulator object goes through mkModule's JsonObject branch, so it stays an
        // object rather than becoming a string.
        writeModifier(cache, "crystal_solidity", "tconstruct:no_levels",
                mkModule("tconarmorex:damage_limit",
                        "phase", "armor_absorbed",
                        "cap", "tconarmorex:crystal_solidity/cap_formula",
                        "active_condition", "tconarmorex:crystal_solidity/condition_formula",
                        "show_tooltip_condition", "tconarmorex:crystal_solidity/show_condition_formula",
                        "overshield_id", "tconarmorex:crystal_lattice",
                        "accumulator", mkAccumulator("tconarmorex:crystal_solidity/accumulator_armor_damage_formula",
                                "tconarmorex:crystal_solidity/accumulator_overshield_damage_formula")));

        // One defense slot per level from mkSlotModule. is_tamed takes mkModule's Boolean branch
        // and is written as JSON true.
        writeModifier(cache, "totem", "tconstruct:default",
                mkSlotModule("defense", 1),
                mkModule("tconarmorex:area_effect",
                        "effect", "tconarmorex:triggered",
                        "range", "tconarmorex:totem/range_formula",
                        "duration", "tconarmorex:totem/duration_formula",
                        "amplifier", "tconarmorex:totem/level_formula",
                        "is_tamed", true)
        );

        return CompletableFuture.completedFuture(null);
    }

    /**
     * Builds {"type","values":[entry]} with exactly one entry. The entry is gated by a mantle:tag
     * predicate on source and adds perLevel through the level_add formula.
     */
    private static JsonObject mkConditional(String source, String stat, float perLevel,
                                            float accPerLevel) {
        JsonObject module = new JsonObject();
        module.addProperty("type", "tconarmorex:conditional_armor_stats");

        JsonArray values = new JsonArray();
        JsonObject entry = new JsonObject();

        JsonObject predicate = new JsonObject();
        predicate.addProperty("type", "mantle:tag");
        predicate.addProperty("tag", source);
        entry.add("predicate", predicate);

        entry.addProperty("stat", stat);
        entry.addProperty("type", "tconarmorex:add");
        entry.addProperty("formula", "tconarmorex:generic/level_add");

        JsonObject lv = new JsonObject();
        lv.addProperty("per_level", perLevel);
        entry.add("value", lv);

        // Only positive values emit an accumulator. Zero or negative values leave it out, which is
        // how physics_defense gets none.
        if (accPerLevel > 0) {
            JsonObject acc = new JsonObject();
            acc.addProperty("type", "tconarmorex:add");
            acc.addProperty("formula", "tconarmorex:generic/level_max");
            JsonObject accVal = new JsonObject();
            accVal.addProperty("per_level", accPerLevel);
            acc.add("value", accVal);
            entry.add("accumulator", acc);
        }

        values.add(entry);
        module.add("values", values);
        return module;
    }

    /**
     * Reads extraFields as key/value pairs. An odd length throws ArrayIndexOutOfBoundsException on
     * the last key, and a non-String key throws ClassCastException.
     */
    private static JsonObject mkModule(String type, Object... extraFields) {
        JsonObject module = new JsonObject();
        module.addProperty("type", type);
        for (int i = 0; i < extraFields.length; i += 2) {
            String key = (String) extraFields[i];
            Object val = extraFields[i + 1];
            // Numbers keep their type, so 20 is written as 20 and 0.5f as 0.5.
            if (val instanceof Number n) {
                module.addProperty(key, n);
            } else if (val instanceof Boolean b) {
                module.addProperty(key, b);
            } else if (val instanceof JsonObject jo) {
                module.add(key, jo);
            } else {
                // Any other value, including a String, is written via String.valueOf. A null value
                // becomes the text "null".
                module.addProperty(key, String.valueOf(val));
            }
        }
        return module;
    }

    /**
     * Emits a modifier_slot module granting eachLevel slots of the named type per modifier level.
     */
    private static JsonObject mkSlotModule(String slotType, int eachLevel) {
        JsonObject module = new JsonObject();
        module.addProperty("type", "tconstruct:modifier_slot");
        module.addProperty("name", slotType);
        module.addProperty("each_level", eachLevel);
        return module;
    }

    /**
     * Emits a stat_copy module that copies eachLevel times the source stat into the target stat.
     */
    private static JsonObject mkStatCopy(String source, String target, float eachLevel) {
        JsonObject module = new JsonObject();
        module.addProperty("type", "tconstruct:stat_copy");
        module.addProperty("source", source);
        module.addProperty("target", target);
        module.addProperty("each_level", eachLevel);
        return module;
    }

    /**
     * Two formula ids under fixed keys, meant to be nested as the "accumulator" value of a module.
     */
    private static JsonObject mkAccumulator(String armorDamageFormula, String overshieldDamageFormula) {
        JsonObject acc = new JsonObject();
        acc.addProperty("armor_damage", armorDamageFormula);
        acc.addProperty("overshield_damage", overshieldDamageFormula);
        return acc;
    }

    /**
     * The same idea as mkAccumulator, with four formula ids under fixed keys.
     */
    private static JsonObject mkShareAccumulator(String shareRatio, String extraProtection,
                                                 String armorDamage, String overshieldDamage) {
        JsonObject acc = new JsonObject();
        acc.addProperty("share_ratio", shareRatio);
        acc.addProperty("extra_protection", extraProtection);
        acc.addProperty("armor_damage", armorDamage);
        acc.addProperty("overshield_damage", overshieldDamage);
        return acc;
    }

    /**
     * No level range: min 0 and max Integer.MAX_VALUE make the overload below omit modifier_level.
     */
    private static JsonObject mkStatBoost(String stat, String operation, float eachLevel) {
        return mkStatBoost(stat, operation, "each_level", eachLevel, 0, Integer.MAX_VALUE);
    }

    private static JsonObject mkStatBoost(String stat, String operation, String valueKey,
                                          float value, int min, int max) {
        JsonObject module = new JsonObject();
        module.addProperty("type", "tconstruct:stat_boost");
        module.addProperty("stat", stat);
        module.addProperty("operation", operation);
        module.addProperty(valueKey, value);
        // 0 and Integer.MAX_VALUE mean unbounded and are never written. For example, (0, 9) gives
        // {"max":9}, (10, MAX_VALUE) gives {"min":10}, and (0, MAX_VALUE) gives no modifier_level
        // at all.
        if (min > 0 || max < Integer.MAX_VALUE) {
            JsonObject range = new JsonObject();
            if (min > 0) range.addProperty("min", min);
            if (max < Integer.MAX_VALUE) range.addProperty("max", max);
            module.add("modifier_level", range);
        }
        return module;
    }

    /**
     * Modules are added in argument order, so the order of calls above is the order in the file.
     */
    private void writeModifier(CachedOutput cache, String id, String levelDisplay, JsonObject... modules) {
        JsonObject root = new JsonObject();
        root.addProperty("level_display", levelDisplay);
        root.addProperty("tooltip_display", "always");

        JsonArray arr = new JsonArray();
        for (JsonObject m : modules) arr.add(m);
        root.add("modules", arr);

        writeJson(cache, id, root, MODIFIER_OUTPUT);
    }

    /**
     * id becomes the file name under outputDir. For example, "totem" becomes
     * data/tconarmorex/tinkering/modifiers/totem.json.
     */
    private void writeJson(CachedOutput cache, String id, JsonObject root, String outputDir) {
        try {
            Path outputPath = output.m_245114_()
                    .resolve(outputDir + "/" + id + ".json");
            Files.createDirectories(outputPath.getParent());
            byte[] bytes = GSON.toJson(root).getBytes(StandardCharsets.UTF_8);
            cache.m_213871_(outputPath, bytes, Hashing.sha1().hashBytes(bytes));
            LOGGER.info("Generated: {}/{}.json", outputDir, id);
        } catch (Exception e) {
            // The exception stops m_213708_, so modifiers after the failing one are not written.
            throw new RuntimeException("Failed to generate " + id, e);
        }
    }

    @Override
    public String m_6055_() {
        return "TCAE Modifier Configs";
    }
}
