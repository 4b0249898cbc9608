/*
 * Runs data generation twice into separate temporary folders and compares the two file sets by
 * content hash. It then checks that run "a"'s files agree with one another: formulas give expected
 * results, modifiers have colors and existing formulas, recipes make registered items or generated
 * modifiers, tool definitions follow their station layouts, tags name registered items,
 * advancements have their parents and requirements, and models draw registered sprites with the
 * right part materials. The json(String) and files helpers read relative to out, so out must be
 * set before any of them is called, as the first gatherData call does.
 */
package teldera.patch.tconstruct.armorex.data;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.*;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.Host;
import teldera.util.formula.IFormula;

/** Job J3: the data command writes every provider's files, and the files agree with one another. */
class DataGenerationTest {
	/**
	 * Prefix of the mod's data folder, relative to the output root.
	 */
	private static final String D = "data/tconarmorex/";
	/**
	 * A fresh folder for each test run; both generation runs write under it.
	 */
	@TempDir
	Path dir;
	/**
	 * Root of the first run's output, which every relative read resolves against.
	 */
	Path out;

	@Test
	void dataRunWritesEveryProvidersFilesTheSameEachRun() throws IOException {
		// out is set here, before any helper that needs it runs.
		Host.start().gatherData(out = dir.resolve("a"));
		Host.start().gatherData(dir.resolve("b"));
		// Keys are paths relative to each root, so files from the two runs are compared by path
		// and content.
		assertEquals(hashes(out), hashes(dir.resolve("b")), "a second run in one JVM");

		IFormula tanned = IFormula.of(json(D + "formula/tanned/formula.json"));
		// The tanned formula gives 2 when its fourth argument is 5, and 1 when it is 1.
		assertEquals(2, tanned.accept(0, 0, 0, 5));
		assertEquals(1, tanned.accept(0, 0, 0, 1));
		// the share ratio fallback with an empty overshield bar of 20
		assertEquals(5, IFormula.of(json(D + "formula/default/share_damage/share_ratio_formula.json")).accept(1, 0, 20, 0, 0));

		JsonObject colors = json("assets/tconarmorex/mantle/colors.json").getAsJsonObject("modifier.tconarmorex");
		for (Path p : files(D + "tinkering/modifiers")) {
			// Each modifier's file name, without .json, must have an entry in the color map.
			assertTrue(colors.has(p.getFileName().toString().replace(".json", "")), p + " has a color");
			// Each formula a module names exists.
			for (String id : Files.readString(p).split("\"tconarmorex:")) {
				String path = id.substring(0, id.indexOf('"'));
				if (path.contains("/")) assertTrue(Files.exists(out.resolve(D + "formula/" + path + ".json")), path);
			}
		}
		assertEquals("tconarmorex:tool_damage", at(json(D + "tinkering/modifiers/tanned.json"), "modules", 0, "type").getAsString());
		assertEquals("tconarmorex:tanned", at(json(D + "tinkering/materials/traits/armorpatch/tconstruct/leather.json"), "tconarmorex:overrides", "tconstruct:armor", 0, "name").getAsString());

		// Recipes make registered items (Tinkers' plate armour is Tinkers' own) or generated
		// modifiers; a tool's definition lists its parts in its station layout's slot order.
		int definitions = 0;
		for (Path p : files(D + "recipes")) {
			JsonObject recipe = json(p);
			// A result is either an object with an item field or a plain id string.
			String id = (recipe.get("result").isJsonObject() ? at(recipe, "result", "item") : recipe.get("result")).getAsString();
			if (recipe.get("type").getAsString().contains("modifier")) {
				// substring(12) drops the tconarmorex: prefix, so the modifier's file must exist
				// under that path.
				assertTrue(Files.exists(out.resolve(D + "tinkering/modifiers/" + id.substring(12) + ".json")), id);
				// The input is read from input.item or, failing that, from the first of inputs,
				// and must be a registered item.
				assertTrue(registered((recipe.has("input") ? at(recipe, "input", "item") : at(recipe, "inputs", 0, "item")).getAsString()), p.toString());
				continue;
			}
			if (!id.startsWith("tconstruct:plate_")) assertTrue(registered(id), id);
			// The definition's file name is the result id's path, with any namespace removed.
			Path definition = out.resolve(D + "tinkering/tool_definitions/" + id.substring(id.indexOf(':') + 1) + ".json");
			// Only recipes with a slot layout whose result also has a definition are counted and
			// checked.
			if (!recipe.has("slot_layout") || !Files.exists(definition)) continue;
			definitions++;
			List<String> slots = json(D + "tinkering/station_layouts/" + recipe.get("slot_layout").getAsString().substring(12) + ".json")
					.getAsJsonArray("input_slots").asList().stream().map(s -> at(s, "filter").toString()).filter(f -> f.length() > 2).toList();
			JsonArray parts = json(definition).getAsJsonArray("parts");
			assertEquals(slots.size(), parts.size(), id);
			for (int i = 0; i < parts.size(); i++)
				assertTrue(slots.get(i).contains(parts.get(i).toString()), id + " part " + i);
		}
		// The exact count catches a definition or layout that silently drops out of the check.
		assertEquals(38, definitions);
		for (Path p : files("data").stream().filter(f -> f.toString().contains("/tags/items/")).toList())
			for (JsonElement v : json(p).getAsJsonArray("values"))
				assertTrue(v.getAsString().startsWith("#") || registered(v.getAsString()), p + ": " + v);
		assertTrue(json("data/tconstruct/tags/items/modifiable/armor/chestplates.json").getAsJsonArray("values").contains(new JsonPrimitive("tconarmorex:standard_chestplate")));

		assertEquals("[\"#tconstruct:protection/melee\",\"#tconstruct:protection/projectile\",\"#tconstruct:protection/blast\"]",
				json(D + "tags/damage_type/physics.json").get("values").toString());

		JsonObject knights = json(D + "advancements/full_set/knights.json");
		assertEquals("tconarmorex:special/composite_or_forged", knights.get("parent").getAsString());
		assertEquals("[[\"has_knights_helmet\"],[\"has_knights_chestplate\"],[\"has_knights_leggings\"],[\"has_knights_boots\"]]",
				knights.get("requirements").toString(), "the full set needs every piece");
		assertTrue(at(knights, "display", "icon", "nbt").getAsString().replace(" ", "").contains("tic_materials:[\"tconstruct:knightmetal\",\"tconstruct:knightmetal\",\"tconstruct:wool\"]"), "SNBT");
		assertFalse(json(D + "advancements/root.json").has("parent"));
		assertEquals("tconstruct:smeltery/tinkers_anvil", json(D + "advancements/special/mixed_armor.json").get("parent").getAsString());
		JsonObject sacrifice = json(D + "advancements/combat/sacrifice.json");
		assertEquals("tconarmorex:root", at(sacrifice, "parent").getAsString());
		assertEquals("minecraft:impossible", at(sacrifice, "criteria", "impossible", "trigger").getAsString());

		// Armor layers and item models draw registered part sprites with the material of the
		// tool definition's part at their index.
		Set<String> sprites = json("assets/tconarmorex/tinkering/generator_part_textures.json").getAsJsonArray("parts").asList().stream()
				.map(s -> at(s, "path").getAsString()).collect(Collectors.toSet());
		for (Path p : files("assets/tconarmorex/tinkering/armor_models")) {
			// The piece name joins the folder and file names, e.g. folder x with file y.json gives
			// x_y, which names its tool definition.
			String piece = p.getParent().getFileName() + "_" + p.getFileName().toString().replace(".json", "");
			JsonArray parts = json(D + "tinkering/tool_definitions/" + piece + ".json").getAsJsonArray("parts");
			for (JsonElement layer : json(p).getAsJsonArray("layers")) {
				if (!layer.getAsJsonObject().has("material_index")) continue;
				// The prefix's namespace is cut off with substring(12), and both the armor and
				// leggings sheets must be registered sprites.
				String prefix = at(layer, "prefix").getAsString().substring(12), sheet = "tconarmorex:tinker_armor/" + prefix;
				assertTrue(sprites.contains(sheet + "armor") && sprites.contains(sheet + "leggings"), prefix);
				// The prefix, with any trailing _1_, _2_ or _ removed, must appear in the part at
				// the layer's material index, e.g. plating_1_ must match a plating part.
				assertTrue(parts.get(at(layer, "material_index").getAsInt()).toString().contains(prefix.replaceAll("(_[12])?_$", "")), piece + " " + prefix);
			}
		}
		for (Path p : files("assets/tconarmorex/models/item")) {
			JsonObject model = json(p);
			for (JsonElement texture : model.getAsJsonObject("textures").asMap().values())
				if (texture.getAsString().matches(".*:item/(parts|armor)/.*")) assertTrue(sprites.contains(texture.getAsString()), p + ": " + texture);
			if (model.has("overrides")) {
				// The first override names the broken model, which must have been generated too.
				String broken = at(model, "overrides", 0, "model").getAsString().substring(12);
				assertTrue(Files.exists(out.resolve("assets/tconarmorex/models/" + broken + ".json")), broken);
				// The tool definition shares the model's file name, and each model part's name
				// must appear in the definition's part at that index.
				JsonArray parts = json(D + "tinkering/tool_definitions/" + p.getFileName()).getAsJsonArray("parts");
				for (JsonElement part : model.getAsJsonArray("parts"))
					assertTrue(parts.get(at(part, "index").getAsInt()).toString().contains(at(part, "name").getAsString()), p + ": " + part);
			}
		}
	}

	private static JsonElement at(JsonElement e, Object... path) {
		// Integer keys index arrays and any other key reads an object field. A missing step yields
		// null, and the next step then throws.
		for (Object k : path) e = k instanceof Integer i ? e.getAsJsonArray().get(i) : e.getAsJsonObject().get((String) k);
		return e;
	}

	private static boolean registered(String id) {
		// An id counts as registered when BuiltInRegistries.f_257033_ gives a non-null value for
		// it.
		return BuiltInRegistries.f_257033_.get(new ResourceLocation(id)) != null;
	}

	private JsonObject json(String path) throws IOException {
		// Resolves against out, so this only works once out is set.
		return json(out.resolve(path));
	}

	private static JsonObject json(Path path) throws IOException {
		return JsonParser.parseString(Files.readString(path)).getAsJsonObject();
	}

	private List<Path> files(String folder) throws IOException {
		// The walk is closed by try-with-resources; the list is collected before the stream
		// closes.
		try (Stream<Path> walk = Files.walk(out.resolve(folder))) {
			return walk.filter(Files::isRegularFile).toList();
		}
	}

	private Map<Path, Integer> hashes(Path root) throws IOException {
		Map<Path, Integer> hashes = new TreeMap<>();
		// files resolves root against out, and resolving an absolute path gives that path back, so
		// this also works for the second run's root.
		for (Path p : files(root.toString())) hashes.put(root.relativize(p), Arrays.hashCode(Files.readAllBytes(p)));
		return hashes;
	}
}
