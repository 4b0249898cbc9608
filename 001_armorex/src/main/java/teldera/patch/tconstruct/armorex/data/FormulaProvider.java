/*
 * Generates the formula JSON files during data generation. The entry method calls write once per
 * formula, passing a directory, a file name and a FormulaBuilder. Most builders come from f, which
 * treats its last argument as the equation and the others as input names; the tanned formula is
 * built directly with an if/else branch. write builds the JSON text, resolves the target path,
 * creates parent directories and hands the UTF-8 bytes with their SHA-1 hash to the cache. Every
 * write runs synchronously, so the returned future is already complete.
 */
package teldera.patch.tconstruct.armorex.data;

import com.google.common.hash.Hashing;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

import teldera.util.formula.FormulaBuilder;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes the formula JSON files: fallbacks under DEFAULTS, standalone per-material formulas under
 * FORMULAS. Each write call produces <dir>/<name>.json, so a dir and name pair must stay unique
 * or two calls target the same file.
 */
public class FormulaProvider implements DataProvider {
    /**
     * One info line is logged per generated file; the logger uses a fixed name rather than the
     * class.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("tconarmorex/FormulaProvider");
    // Root of the default (fallback) formulas.
    private static final String DEFAULTS = "data/tconarmorex/formula/default";
    // Root of the standalone formulas.
    private static final String FORMULAS = "data/tconarmorex/formula";
    /**
     * Every formula path is resolved against output.m_245114_(), so DEFAULTS and FORMULAS are
     * relative to it.
     */
    private final PackOutput output;

    /**
     * Only stores the pack output; nothing is written until the entry method runs.
     */
    public FormulaProvider(PackOutput out) {
        this.output = out;
    }

    /**
     * Writes every formula in sequence. If any write throws, the RuntimeException leaves this
     * method directly, so later files are skipped and no failed future is returned.
     */
    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        // ====================================================================
        // Default formulas
        // ====================================================================

        // plating fallback
        write(cache, DEFAULTS + "/plating", "stat_bonus",
            f("amount", "capacity", "result = 0.1 * amount / capacity"));

        // crystal_lattice fallback
        write(cache, DEFAULTS + "/crystal_lattice", "stat_bonus",
            f("amount", "capacity", "result = pow(amount / capacity, 2)"));

        // tool_damage fallback
        write(cache, DEFAULTS + "/tool_damage", "formula",
            f("level", "durability", "max_durability", "amount", "result = amount"));

        // ====================================================================
        // Armor split abilities fallback formulas.
        // ====================================================================

        // armor_absorption_cap: static cap formula fallback
        write(cache, DEFAULTS + "/armor_absorption_cap", "formula",
            f("cap", "level", "current_durability", "durability", "result = 1.0"));

        // accumulator for armor_absorption_cap
        write(cache, DEFAULTS + "/armor_absorption_cap", "accumulator",
            f("stored_cap", "cap", "level", "current_durability", "durability", "cap", "result = stored_cap"));

        // ====================================================================
        // Area Effect fallback formulas.
        // ====================================================================

        // area_effect formula families fallback
        write(cache, DEFAULTS + "/area_effect", "range_formula",
            f("level", "current_durability", "durability", "result = 8"));
        // distance is declared as an input, but the default duration ignores it and stays at 30.
        write(cache, DEFAULTS + "/area_effect", "duration_formula",
            f("level", "distance", "current_durability", "durability", "result = 30"));
        // Lowers the level by one and clamps it at zero: level 1 gives 0 and level 3 gives 2.
        write(cache, DEFAULTS + "/area_effect", "level_formula",
            f("level", "distance", "current_durability", "durability", "result = max(0, level - 1)"));

        // ====================================================================
        // Self Effect fallback formulas.
        // ====================================================================

        // self_effect formula families fallback
        write(cache, DEFAULTS + "/self_effect", "duration_formula",
            f("level", "current_durability", "durability", "result = 30"));
        // Uses the same clamp as the area_effect level, so level 0 and level 1 both yield 0.
        write(cache, DEFAULTS + "/self_effect", "level_formula",
            f("level", "current_durability", "durability", "result = max(0, level - 1)"));

        // accumulator variants fallback for self_effect
        write(cache, DEFAULTS + "/self_effect", "accumulator_duration_formula",
            f("stored_duration", "level", "current_durability", "durability", "duration", "result = stored_duration"));
        // The accumulator fallbacks return the stored value unchanged, so the freshly computed
        // duration or amplifier input has no effect on the result.
        write(cache, DEFAULTS + "/self_effect", "accumulator_level_formula",
            f("stored_amplifier", "level", "current_durability", "durability", "amplifier", "result = stored_amplifier"));

        // ====================================================================
        // Share Damage fallback formulas.
        // ====================================================================
        write(cache, DEFAULTS + "/share_damage", "distance_factor_formula",
            f("distance", "effective_range", "full_effect_range", "result = 1"));
        // The ratio rises as current_overshield drops. With overshield 20, current 20 gives 0.25
        // and current 10 gives 0.5; an empty bar counts as 1.
        write(cache, DEFAULTS + "/share_damage", "share_ratio_formula",
            f("level", "current_overshield", "overshield", "current_durability", "durability", "result = 0.25 * overshield / max(current_overshield, 1)"));
        // raw is an input, but this fallback adds no extra protection whatever its value.
        write(cache, DEFAULTS + "/share_damage", "extra_protection_formula",
            f("level", "current_overshield", "overshield", "current_durability", "durability", "raw", "result = 0"));
        // Both damage fallbacks return 0 whatever raw, shared_raw or shared_final_hurt hold.
        write(cache, DEFAULTS + "/share_damage", "armor_damage_formula",
            f("raw", "shared_raw", "shared_final_hurt", "current_durability", "durability", "current_overshield", "overshield", "result = 0"));
        write(cache, DEFAULTS + "/share_damage", "overshield_damage_formula",
            f("raw", "shared_raw", "shared_final_hurt", "current_durability", "durability", "current_overshield", "overshield", "result = 0"));

        // accumulator variants for share_damage
        write(cache, DEFAULTS + "/share_damage", "accumulator_share_ratio_formula",
            f("stored_value", "level", "current_overshield", "overshield", "current_durability", "durability", "raw", "result = stored_value"));
        // The share-ratio and extra-protection accumulators keep stored_value, while the armor and
        // overshield damage accumulators below reset to 0 instead.
        write(cache, DEFAULTS + "/share_damage", "accumulator_extra_protection_formula",
            f("stored_value", "level", "current_overshield", "overshield", "current_durability", "durability", "raw", "result = stored_value"));
        write(cache, DEFAULTS + "/share_damage", "accumulator_armor_damage_formula",
            f("stored_value", "raw", "shared_raw", "shared_final_hurt", "current_durability", "durability", "current_overshield", "overshield", "result = 0"));
        write(cache, DEFAULTS + "/share_damage", "accumulator_overshield_damage_formula",
            f("stored_value", "raw", "shared_raw", "shared_final_hurt", "current_durability", "durability", "current_overshield", "overshield", "result = 0"));

        // ====================================================================
        // Damage Limit fallback formulas.
        // ====================================================================
        write(cache, DEFAULTS + "/damage_limit", "cap_formula",
            f("level", "current_overshield", "overshield", "current_durability", "durability", "original_damage", "result = 4"));
        // The default condition is a constant 0. crystal_solidity replaces it with
        // current_overshield / overshield - 0.9, which is 0 at 90% fill: 18 of 20 gives 0, and 20
        // of 20 gives 0.1.
        write(cache, DEFAULTS + "/damage_limit", "condition_formula",
            f("level", "current_overshield", "overshield", "current_durability", "durability", "original_damage", "result = 0"));
        write(cache, DEFAULTS + "/damage_limit", "show_condition_formula",
            f("level", "current_overshield", "overshield", "current_durability", "durability", "result = 0"));
        write(cache, DEFAULTS + "/damage_limit", "armor_damage_formula",
            f("original_damage", "overflow", "current_durability", "durability", "current_overshield", "overshield", "result = 0"));
        write(cache, DEFAULTS + "/damage_limit", "overshield_damage_formula",
            f("original_damage", "overflow", "current_durability", "durability", "current_overshield", "overshield", "result = 0"));

        // accumulator variants for damage_limit
        write(cache, DEFAULTS + "/damage_limit", "accumulator_armor_damage_formula",
            f("stored_value", "original_damage", "overflow", "current_durability", "durability", "current_overshield", "overshield", "result = 0"));
        write(cache, DEFAULTS + "/damage_limit", "accumulator_overshield_damage_formula",
            f("stored_value", "original_damage", "overflow", "current_durability", "durability", "current_overshield", "overshield", "result = 0"));

        // ====================================================================
        // Regenerate fallback formulas.
        // Context: level, current_overshield, overshield, current_durability,
        // durability, last_overshield.
        // ====================================================================
        write(cache, DEFAULTS + "/regenerate", "regenerate_formula",
            f("level", "current_overshield", "overshield", "current_durability", "durability", "last_overshield", "result = 0.1 * level"));
        // By default regeneration costs no durability; hardening replaces this with 0.1 * level.
        write(cache, DEFAULTS + "/regenerate", "dura_consume_formula",
            f("level", "current_overshield", "overshield", "current_durability", "durability", "regeneration", "result = 0"));
        // The default cooldown is a flat 200 at every level; hardening and crystalizing override
        // it.
        write(cache, DEFAULTS + "/regenerate", "cool_down_formula",
            f("level", "current_overshield", "overshield", "current_durability", "durability", "last_overshield", "result = 200"));

        // ====================================================================
        // Conditional Armor Stats fallback formulas.
        // Context: value, base, per_level, level, current_durability, durability.
        // ====================================================================
        write(cache, DEFAULTS + "/conditional_armor_stats", "formula",
            f("value", "base", "per_level", "level", "current_durability", "durability", "result = value"));
        // The accumulator keeps stored_value and ignores the level-based inputs, mirroring the
        // plain formula, which just returns value.
        write(cache, DEFAULTS + "/conditional_armor_stats", "accumulator_formula",
            f("stored_value", "base", "per_level", "level", "current_durability", "durability", "result = stored_value"));

        // Generic shared formulas
        write(cache, DEFAULTS + "/generic", "durability_damage_share_ratio",
            f("armor_count", "result = 2 / (1 + armor_count)"));

        // ====================================================================
        // Generic formulas (recommended reusable formulas)
        // ====================================================================
        write(cache, FORMULAS + "/generic", "level_add",
            f("value", "base", "per_level", "level", "current_durability", "durability",
                "result = value + base + level * per_level"));
        // Unlike level_add just above, which sums value + base + level * per_level (value 1, base
        // 1, per_level 0.5, level 4 gives 4), this keeps the larger of stored_value and base +
        // level * per_level: the candidate there is 3, so a stored 2 becomes 3 and a stored 5
        // stays 5.
        write(cache, FORMULAS + "/generic", "level_max",
            f("stored_value", "base", "per_level", "level", "current_durability", "durability",
                "result = max(stored_value, base + level * per_level)"));

        // ====================================================================
        // Material-specific formulas
        // ====================================================================

        // cushion/formula: result = amount - 0.5
        write(cache, FORMULAS + "/cushion", "formula",
            f("level", "durability", "max_durability", "amount", "result = amount - 0.5"));

        // tanned/formula: if amount > 1, result = floor(amount / 2); otherwise amount
        write(cache, FORMULAS + "/tanned", "formula",
            FormulaBuilder.inputs("level", "durability", "max_durability", "amount")
                .caches("result")
                .ifelse("amount > 1",
                    "result = floor(amount / 2)",
                    "result = amount"));

        // totem/area_effect formulas
        write(cache, FORMULAS + "/totem", "range_formula",
            f("level", "current_durability", "durability", "result = 16"));
        // The totem duration and level formulas match the area_effect defaults; only the range
        // differs, at 16 instead of 8.
        write(cache, FORMULAS + "/totem", "duration_formula",
            f("level", "distance", "current_durability", "durability", "result = 30"));
        write(cache, FORMULAS + "/totem", "level_formula",
            f("level", "distance", "current_durability", "durability", "result = max(0, level - 1)"));

        // hardening/regenerate formulas
        write(cache, FORMULAS + "/hardening", "regenerate_formula",
            f("level", "current_overshield", "overshield", "current_durability", "durability", "last_overshield", "result = 0.15 * level"));
        // The durability cost grows with level: level 3 consumes 0.3.
        write(cache, FORMULAS + "/hardening", "dura_consume_formula",
            f("level", "current_overshield", "overshield", "current_durability", "durability", "regeneration", "result = 0.1 * level"));
        // The cooldown shrinks by 10 per level from 200: level 5 gives 150 and level 20 gives 0.
        write(cache, FORMULAS + "/hardening", "cool_down_formula",
            f("level", "current_overshield", "overshield", "current_durability", "durability", "last_overshield", "result = 200 - 10 * level"));

        // crystalizing/regenerate formulas
        write(cache, FORMULAS + "/crystalizing", "regenerate_formula",
            f("level", "current_overshield", "overshield", "current_durability", "durability", "last_overshield", "result = 0.05 * level * pow((0.5 + current_overshield / overshield), 2)"));
        // The regeneration just above scales with fill, as 0.05 * level * (0.5 +
        // current_overshield / overshield)^2. At level 2 a full bar gives 0.1 * 2.25 = 0.225 and
        // an empty bar gives 0.1 * 0.25 = 0.025. This regeneration costs no durability.
        write(cache, FORMULAS + "/crystalizing", "dura_consume_formula",
            f("level", "current_overshield", "overshield", "current_durability", "durability", "regeneration", "result = 0"));
        // The cooldown is a flat 100 at every level, half the default 200.
        write(cache, FORMULAS + "/crystalizing", "cool_down_formula",
            f("level", "current_overshield", "overshield", "current_durability", "durability", "last_overshield", "result = 100"));

        // guarding/share_damage formulas
        write(cache, FORMULAS + "/guarding", "distance_factor_formula",
            f("distance", "effective_range", "full_effect_range",
                "result = 1 - (distance - full_effect_range) / (effective_range - full_effect_range)"));
        // The distance factor above falls linearly from 1 at full_effect_range to 0 at
        // effective_range: with 4 and 12, distance 8 gives 0.5. The share ratio runs from 0.25
        // with an empty overshield to 0.5 with a full one.
        write(cache, FORMULAS + "/guarding", "share_ratio_formula",
            f("level", "current_overshield", "overshield", "current_durability", "durability", "result = 0.25 + 0.25 * current_overshield / overshield"));
        // Extra protection is 0.1 at full overshield and 0.05 at half, independent of level and
        // raw.
        write(cache, FORMULAS + "/guarding", "extra_protection_formula",
            f("level", "current_overshield", "overshield", "current_durability", "durability", "raw", "result = 0.1 * current_overshield / overshield"));

        // crystal_solidity/damage_limit formulas
        write(cache, FORMULAS + "/crystal_solidity", "cap_formula",
            f("level", "current_overshield", "overshield", "current_durability", "durability", "original_damage", "result = 4"));
        // The condition and show_condition formulas are identical, so the displayed condition
        // always matches the applied one.
        write(cache, FORMULAS + "/crystal_solidity", "condition_formula",
            f("level", "current_overshield", "overshield", "current_durability", "durability", "original_damage", "result = current_overshield / overshield - 0.9"));
        write(cache, FORMULAS + "/crystal_solidity", "show_condition_formula",
            f("level", "current_overshield", "overshield", "current_durability", "durability", "result = current_overshield / overshield - 0.9"));
        // Adds overflow * (2 + log(2, overflow)) to the stored value, where the damage_limit
        // default resets the accumulator to 0.
        write(cache, FORMULAS + "/crystal_solidity", "accumulator_armor_damage_formula",
            f("stored_value", "original_damage", "overflow", "current_durability", "durability", "current_overshield", "overshield", "result = stored_value + overflow * (2 + log(2, overflow))"));
        // The added term depends only on original_damage, not on overflow or the stored value.
        write(cache, FORMULAS + "/crystal_solidity", "accumulator_overshield_damage_formula",
            f("stored_value", "original_damage", "overflow", "current_durability", "durability", "current_overshield", "overshield", "result = stored_value + (4 + log(2, original_damage))"));

        // All files have already been written synchronously by this point.
        return CompletableFuture.completedFuture(null);
    }

    /** Convenience: {@code f("amount","capacity","result = ...")} → caches="result", output="result", flat equation. */
    private static FormulaBuilder f(String... inputsAndEquation) {
        // Copies every argument except the last as input names. With a single argument the input
        // list is empty, and with no arguments the negative copy length throws.
        String[] inputs = Arrays.copyOf(inputsAndEquation, inputsAndEquation.length - 1);
        // The last argument becomes the equation. result is both the cached variable and the
        // output, so equations passed through f assign result.
        return FormulaBuilder.inputs(inputs).caches("result").output("result").flat(inputsAndEquation[inputsAndEquation.length - 1]);
    }

    /**
     * The target is <dir>/<name>.json, joined with '/' and resolved as one relative string.
     */
    private void write(CachedOutput cache, String dir, String name, FormulaBuilder builder) {
        try {
            // Formula files resolve against output.m_245114_(), the same root ItemTagProvider uses
            // for tags.
            Path filePath = output.m_245114_().resolve(dir + "/" + name + ".json");
            // Parent directories are created first so the cache write has a folder to write into.
            Files.createDirectories(filePath.getParent());
            // build() runs inside the try, so errors from the builder are wrapped like I/O errors.
            byte[] bytes = builder.build().getBytes(StandardCharsets.UTF_8);
            // The bytes and their SHA-1 hash are handed to the cache together.
            cache.m_213871_(filePath, bytes, Hashing.sha1().hashBytes(bytes));
            LOGGER.info("Generated formula: {}/{}.json", dir, name);
        } catch (Exception e) {
            // The message names only the file name, which repeats across directories (formula,
            // cool_down_formula and others), so the cause must be read to locate the failing dir.
            throw new RuntimeException("Failed to generate formula " + name, e);
        }
    }

    /**
     * This is the display name for this provider, distinct from the other providers' names.
     */
    @Override
    public String m_6055_() {
        return "TCAE Formulas";
    }
}
