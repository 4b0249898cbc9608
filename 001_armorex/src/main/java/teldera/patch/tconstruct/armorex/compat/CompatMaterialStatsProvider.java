/*
 * Turns each compat stats JSON found on disk for one mod into a tconarmorex material-stats file
 * and writes it through the data generator cache. The entry method lists the JSON files in a
 * per-mod folder, reads the "stats" object of each and passes it to convert, which maps tconstruct
 * plating and maille entries onto tconarmorex part keys. writeOutput then serialises the result
 * and hands it to the cache with a SHA-1 hash. Any read, parse or write failure on any file aborts
 * the whole run.
 */
package teldera.patch.tconstruct.armorex.compat;

import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

import teldera.patch.tconstruct.armorex.TCAE;

/**
 * Converts compat stats JSONs into tconarmorex material stats with tconarmorex:* part keys.
 */
public class CompatMaterialStatsProvider implements DataProvider {

	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
	/**
	 * Relative to the process working directory, not to the pack output folder.
	 */
	private static final String COMPAT_ROOT = "../compat";
	private static final String OUTPUT_PREFIX = "data/tconarmorex/tinkering/materials/stats/armorpatch/";

	private final PackOutput output;
	private final String modid;

	public CompatMaterialStatsProvider(PackOutput output, String modid) {
		this.output = output;
		this.modid = modid;
	}

	@Override
	public CompletableFuture<?> m_213708_(CachedOutput cache) {
		// With modid "foo" this resolves to ../compat/foo/stats; a missing folder only logs a
		// warning and produces no output.
		File dir = new File(COMPAT_ROOT + File.separator + modid + File.separator + "stats");
		if (!dir.exists() || !dir.isDirectory()) {
			TCAE.LOGGER.warn("Compat stats dir not found: {}", dir.getAbsolutePath());
			return CompletableFuture.completedFuture(null);
		}
		File[] files = dir.listFiles((d, fileName) -> fileName.endsWith(".json"));
		if (files == null) return CompletableFuture.completedFuture(null);

		for (File file : files) {
			// "iron.json" becomes "iron", which names the output file.
			String name = file.getName().replace(".json", "");
			try (FileReader r = new FileReader(file)) {
				JsonObject root = JsonParser.parseReader(r).getAsJsonObject();
				JsonObject stats = root.getAsJsonObject("stats");
				// Files without a "stats" object are skipped silently and write nothing.
				if (stats == null) continue;
				writeOutput(cache, name, convert(stats));
			} catch (Exception e) {
				// Rethrowing stops the provider, so one bad file fails the whole data run; the
				// message names the mod and the file.
				throw new RuntimeException("Failed compat stats: " + modid + "/" + name, e);
			}
		}
		return CompletableFuture.completedFuture(null);
	}

	/**
	 * Compat stats → tconarmorex stats.
	 * Input keys: tconstruct:plating_*, tconstruct:maille
	 * Output keys: tconarmorex:default, tconarmorex:plating_*, tconarmorex:maille
	 */
	private JsonObject convert(JsonObject raw) {
		JsonObject root = new JsonObject();
		JsonObject stats = new JsonObject();

		// Source parts (tconstruct namespace)
		JsonObject pChest = raw.getAsJsonObject("tconstruct:plating_chestplate");
		JsonObject pHelmet = raw.getAsJsonObject("tconstruct:plating_helmet");
		JsonObject pLegs = raw.getAsJsonObject("tconstruct:plating_leggings");
		JsonObject pBoots = raw.getAsJsonObject("tconstruct:plating_boots");
		JsonObject pShield = raw.getAsJsonObject("tconstruct:plating_shield");
		JsonObject maille = raw.getAsJsonObject("tconstruct:maille");

		// The default entry is written only if at least one plating part exists; with only maille
		// there is no default entry.
		boolean hasPlating = pChest != null || pHelmet != null || pLegs != null
				|| pBoots != null || pShield != null;

		// tconarmorex:default — base plating stats
		if (hasPlating) {
			JsonObject def = new JsonObject();
			// Durability, toughness and knockback come only from the chestplate plating, so if
			// only the helmet plating exists these are 0 and only helmet armor is non-zero.
			def.addProperty("durabilty_base", f(pChest, "durability"));
			def.addProperty("helmet", f(pHelmet, "armor"));
			def.addProperty("chestplate", f(pChest, "armor"));
			def.addProperty("leggings", f(pLegs, "armor"));
			def.addProperty("boots", f(pBoots, "armor"));
			def.addProperty("armor_strength", 0);
			def.addProperty("armor_toughness", f(pChest, "toughness"));
			def.addProperty("reduction", 0);
			def.addProperty("protection", 0);
			def.addProperty("knockback_resistance", f(pChest, "knockback_resistance"));
			def.addProperty("durability_multiplier", 0);
			def.addProperty("armor_multiplier", 0);
			def.addProperty("armor_strength_multiplier", 0);
			def.addProperty("armor_toughness_multiplier", 0);
			stats.add("tconarmorex:default", def);
		}

		// ALL slots always present, as empty entries
		for (String s : PARTS) {
			stats.add("tconarmorex:" + s, new JsonObject());
		}

		// Maille — stats copied from the source maille entry
		if (maille != null) {
			JsonObject m = new JsonObject();
			// Only keys present in the source are copied, with their names kept as they are, so
			// source "toughness" stays "toughness".
			putIfHas(maille, m, "durability");
			putIfHas(maille, m, "armor");
			putIfHas(maille, m, "armor_strength");
			putIfHas(maille, m, "toughness");
			stats.add("tconarmorex:maille", m);
		}

		root.add("stats", stats);
		return root;
	}

	private static float f(JsonObject o, String key) {
		// Returns 0 for a missing part or key; a non-numeric value throws, and that is caught in
		// the entry method.
		return o != null && o.has(key) ? o.get(key).getAsFloat() : 0;
	}

	private static void putIfHas(JsonObject src, JsonObject dst, String key) {
		if (src.has(key)) dst.addProperty(key, src.get(key).getAsDouble());
	}

	/** All armor part slot names. Each gets an empty entry. */
	private static final String[] PARTS = {
			"plating_helmet", "plating_chestplate", "plating_leggings", "plating_boots", "plating_shield",
			"frame_of_helmet", "frame_of_chestplate", "frame_of_leggings", "frame_of_boots",
			"cast_helmet", "cast_chestplate", "cast_leggings", "cast_boots",
			"massive_cast_helmet", "massive_cast_chestplate", "massive_cast_leggings", "massive_cast_boots",
			"armor_plate", "armor_mail",
			"maille"
	};

	private void writeOutput(CachedOutput c, String name, JsonObject json) throws Exception {
		// With modid "foo" and name "iron" the target is
		// data/tconarmorex/tinkering/materials/stats/armorpatch/foo/iron.json under the pack
		// output root.
		Path p = output.m_245114_().resolve(OUTPUT_PREFIX + modid + "/" + name + ".json");
		Files.createDirectories(p.getParent());
		byte[] b = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
		// The cache receives the bytes together with their SHA-1 hash.
		c.m_213871_(p, b, Hashing.sha1().hashBytes(b));
	}

	@Override
	public String m_6055_() {
		// The mod id in the name tells apart the instances made for different mods.
		return "TCAE Compat [" + modid + "]";
	}
}
