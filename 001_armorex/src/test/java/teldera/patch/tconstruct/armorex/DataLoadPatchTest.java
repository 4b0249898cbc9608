/*
 * Checks the mixins that rewrite Tinkers' data while it loads, by feeding loaders hand-built JSON
 * maps and comparing what they keep, rename, drop or merge. withPatch sets the armor patch flag
 * through a real config load event, runs the check, and always reloads the empty config
 * afterwards, so the flag cannot leak into other tests. Where it can, each test builds its own
 * manager, loader or bakery. The one test that loads into the global modifier manager saves the
 * manager's static field by reflection and puts it back in finally.
 */
package teldera.patch.tconstruct.armorex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;

import org.junit.jupiter.api.Test;
import org.tomlj.Toml;

import slimeknights.tconstruct.TConstruct;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.materials.traits.*;
import slimeknights.tconstruct.library.modifiers.*;
import slimeknights.tconstruct.library.modifiers.impl.ComposableModifier;
import slimeknights.tconstruct.library.modifiers.modules.build.StatBoostModule;
import slimeknights.tconstruct.library.tools.definition.*;
import slimeknights.tconstruct.library.tools.layout.StationSlotLayoutLoader;
import slimeknights.tconstruct.library.tools.part.ToolPartItem;
import standin.Host;

/** J9: the mixins that patch Tinkers' data while it loads (the loaders get null manager and profiler: unused). */
class DataLoadPatchTest {
	/** Loads the config with tconstruct_armor_patch set, runs the check, then restores the defaults. */
	private static void withPatch(boolean on, Runnable check) {
		try {
			// The boolean is written into the TOML text as is, giving tconstruct_armor_patch =
			// true or false.
			loadConfig("tconstruct_armor_patch = " + on);
			check.run();
		} finally {
			// An empty TOML returns every option to its spec default, and runs even when the check
			// fails.
			loadConfig("");
		}
	}

	private static void loadConfig(String toml) {
		// The spec is filled first. Then a COMMON Loading event for TCAE.MODID is posted on the
		// mod bus, so anything listening for config loads sees the new values.
		Config.SPEC.load(Toml.parse(toml));
		Host.start().modBus().post(new ModConfigEvent.Loading(new ModConfig(ModConfig.Type.COMMON, Config.SPEC, TCAE.MODID)));
	}

	private static JsonObject json(String text) {
		return JsonParser.parseString(text).getAsJsonObject();
	}

	private static Map<ResourceLocation, JsonElement> map(ResourceLocation... ids) {
		Map<ResourceLocation, JsonElement> map = new HashMap<>();
		// Each value is a stub object holding only its own id, so two maps are equal only with the
		// same ids and the same stubs.
		for (ResourceLocation id : ids) map.put(id, json("{\"id\":\"" + id + "\"}"));
		return map;
	}

	private static List<String> traits(MaterialTraits traits, String stat) {
		// Formats each trait as id, a space, then its level, as in tconstruct:keep 1, so the lists
		// compare as strings in order.
		return traits.getTraits(new MaterialStatsId(stat)).stream().map(e -> e.getId() + " " + e.getLevel()).toList();
	}

	@Test
	void loadedPacksArePatched() {
		Host host = Host.start();
		host.startServer(List.of());
		Map<ResourceLocation, JsonElement> recipes = host.recipeManager().getRecipes();
		// The patch is on by default, so Tinkers' plate chestplate recipe ends up with the mod's
		// plate_large layout, and the mod's copy under its own id is gone.
		assertEquals("tconarmorex:plate_large", recipes.get(TConstruct.getResource("tools/armor/plate/plate_chestplate")).getAsJsonObject().get("slot_layout").getAsString());
		assertFalse(recipes.containsKey(TCAE.get("tools/armor/plate/plate_chestplate")));
		// the mod's plate definition under Tinkers' id, its parts' stat ids moved to the mod
		assertEquals(List.of("tconarmorex:plating_chestplate", "tconarmorex:plating_chestplate", "tconarmorex:maille"), ToolDefinitionLoader.getInstance()
				.getData(TConstruct.getResource("plate_chestplate")).parts().stream().map(p -> p.statType().toString()).toList());
		// The mod's own id for the definition loads nothing, because its data now sits under
		// Tinkers' id.
		assertSame(ToolDefinitionData.EMPTY, ToolDefinitionLoader.getInstance().getData(TCAE.get("plate_chestplate")));
		assertEquals(new MaterialStatsId("tconarmorex:maille"), TConstruct.MAILLE.get().getStatType());
		// MAILLE's stat type is redirected to the mod, while a new part built with tconstruct:head
		// keeps that id.
		assertEquals(new MaterialStatsId("tconstruct:head"), new ToolPartItem(new Item.Properties(), new MaterialStatsId("tconstruct:head")).getStatType());
		assertNotNull(StationSlotLayoutLoader.getInstance().get(TCAE.get("plate_small")));
	}

	@Test
	void recipesAndLayoutsSwapOnlyWithThePatchOn() {
		String plate = "tools/armor/plate/plate_chestplate", helmet = "tools/armor/plate/plate_helmet", cast = "tools/parts/casting/helmet_plating_gold_cast";
		Map<ResourceLocation, JsonElement> packs = map(TConstruct.getResource(plate), TCAE.get(plate), TConstruct.getResource(helmet),
				TConstruct.getResource(cast), TCAE.get(cast), TConstruct.getResource("helmet_swapping"), TConstruct.getResource("chestplate_swapping"),
				TConstruct.getResource("leggings_swapping"), TConstruct.getResource("boots_swapping"));
		// The expected result with the patch on. Tinkers' plate and cast ids carry the mod's
		// stubs, the helmet stays, and the mod's own ids and the four swapping recipes are gone.
		Map<ResourceLocation, JsonElement> swapped = map(TConstruct.getResource(helmet));
		swapped.put(TConstruct.getResource(plate), packs.get(TCAE.get(plate)));
		swapped.put(TConstruct.getResource(cast), packs.get(TCAE.get(cast)));
		ResourceLocation tcLayout = TConstruct.getResource("plate_armor"), small = TCAE.get("plate_small"), large = TCAE.get("plate_large");
		Map<ResourceLocation, JsonElement> layouts = map(tcLayout, small, large, TCAE.get("knights"));
		// A new manager and loader for each pass, so the on and off results cannot mix.
		for (boolean on : new boolean[] {true, false}) {
			RecipeManager recipes = new RecipeManager();
			StationSlotLayoutLoader loader = new StationSlotLayoutLoader();
			withPatch(on, () -> {
				// Copies are passed so that packs and layouts stay unchanged for the next pass and
				// for the comparison.
				recipes.apply(new HashMap<>(packs), null, null);
				loader.apply(new HashMap<>(layouts), null, null);
			});
			assertEquals(on ? swapped : packs, recipes.getRecipes());
			// The flags read List.of(!on, on, on, true). With the patch on, plate_armor is dropped
			// and plate_small and plate_large load. With it off, the reverse happens. knights
			// loads in both cases.
			assertEquals(List.of(!on, on, on, true), List.of(loader.get(tcLayout) != null, loader.get(small) != null,
					loader.get(large) != null, loader.get(TCAE.get("knights")) != null));
		}
	}

	@Test
	void netheriteModifierGainsTwoStatBoosts() throws ReflectiveOperationException {
		Host.start().startServer(List.of());
		// Reads the static dynamicModifiers field by reflection, so the original value can be put
		// back after this test loads its own modifier map.
		Field loaded = ModifierManager.class.getDeclaredField("dynamicModifiers");
		loaded.setAccessible(true);
		Object before = loaded.get(null);
		try {
			// netherite is given only a durability boost. The patch appends its two armor boosts
			// after that module.
			ModifierManager.INSTANCE.apply(new HashMap<>(Map.of(TConstruct.getResource("netherite"), json("{\"modules\":[{\"type\":\"tconstruct:stat_boost\","
					+ "\"stat\":\"tconstruct:durability\",\"operation\":\"percent\",\"flat\":0.2}]}"))), null, null);
			// The order matters. The given module comes first, then armor strength +0.5, then
			// protection +0.05.
			assertEquals(List.of(new StatBoostModule("tconstruct:durability", "percent", 0.2f, 0, null),
					new StatBoostModule("tconarmorex:armor_strength", "add", 0.5f, 0, null), new StatBoostModule("tconarmorex:protection", "add", 0.05f, 0, null)),
					((ComposableModifier) ModifierManager.getModifier(new ModifierId(TConstruct.getResource("netherite")))).getModules());
		} finally {
			loaded.set(null, before);
		}
	}

	@Test
	void patchMaterialTraitsEndInTheTarget() throws Exception {
		JsonObject patch;
		try (var in = new InputStreamReader(getClass().getResourceAsStream("/data/tconarmorex/tinkering/materials/traits/armorpatch/tconstruct/amethyst_bronze.json"))) {
			patch = JsonParser.parseReader(in).getAsJsonObject();
		}
		// the generated patch (overrides of tconstruct:armor, copies of it to the casts at scale 2), with own traits and add_traits
		patch.add("default_traits", JsonParser.parseString("[{\"name\":\"tconarmorex:own_default\"}]"));
		patch.add("stat_type_traits", json("{\"tconstruct:armor\":[{\"name\":\"tconarmorex:own\",\"level\":3}]}"));
		// ADD_KEY entries are not scaled. cast_boots gains added at level 1, after the copied
		// traits.
		patch.add(TCAE.ADD_KEY, json("{\"tconarmorex:cast_boots\":[{\"name\":\"tconarmorex:added\",\"level\":1}]}"));
		ResourceLocation target = TConstruct.getResource("amethyst_bronze"), patchId = TCAE.get("armorpatch/tconstruct/amethyst_bronze");
		MaterialTraitsManager manager = new MaterialTraitsManager();
		// Patch and target load in one map. The target has its own default trait, an armor trait
		// the patch overrides, and a head trait the patch never names.
		manager.apply(new HashMap<>(Map.of(patchId, patch, target, json("{\"default_traits\":[{\"name\":\"tconstruct:crumbling\"}],"
				+ "\"stat_type_traits\":{\"tconstruct:armor\":[{\"name\":\"tconstruct:old\"}],\"tconstruct:head\":[{\"name\":\"tconstruct:keep\"}]}}"))), null, null);

		MaterialTraits traits = manager.getTraits(target);
		List<String> doubled = new ArrayList<>(List.of("tconarmorex:crystal_lattice 2", "tconarmorex:crystalizing 2", "tconarmorex:crystal_solidity 2", "tconarmorex:own 6"));
		// Under tconstruct:armor the patch replaces old with its own levels. Halving doubled gives
		// them: 2 becomes 1, and own's 6 becomes its declared 3.
		assertEquals(doubled.stream().map(t -> t.replace(" 2", " 1").replace(" 6", " 3")).toList(), traits(traits, "tconstruct:armor"));
		// The copies on casts carry twice the armor levels, so the massive cast helmet matches
		// doubled as is.
		assertEquals(doubled, traits(traits, "tconarmorex:massive_cast_helmet"));
		doubled.add("tconarmorex:added 1");
		assertEquals(doubled, traits(traits, "tconarmorex:cast_boots"));
		// A stat type the patch does not name keeps the target's traits unchanged.
		assertEquals(List.of("tconstruct:keep 1"), traits(traits, "tconstruct:head"));
		// An unknown stat type gets the default traits: the target's crumbling first, then the
		// patch's own_default.
		assertEquals(List.of("tconstruct:crumbling 1", "tconarmorex:own_default 1"), traits(traits, "tconstruct:unknown"));
		// The patch id does not survive as a material of its own.
		assertNull(manager.getTraits(patchId));
	}

	@Test
	void plateModelsSwapOnlyWithThePatchOn() {
		ResourceLocation plate = TConstruct.getResource("models/item/plate_chestplate.json"),
				broken = TConstruct.getResource("models/item/armor/plate/leggings_broken.json"), helmet = TConstruct.getResource("models/item/plate_helmet.json");
		Map<ResourceLocation, BlockModel> models = new HashMap<>();
		// Three empty models, each parsed from {}.
		for (ResourceLocation id : List.of(plate, broken, helmet)) models.put(id, BlockModel.m_111461_(new StringReader("{}")));
		// An immutable snapshot, used to show that the bakery leaves the input map as it was.
		Map<ResourceLocation, BlockModel> given = Map.copyOf(models);
		withPatch(true, () -> {
			Map<ResourceLocation, BlockModel> baked = new ModelBakery(models).getModels();
			assertEquals(given, models);
			// The chestplate's plating texture is read from the returned model's JSON, which the
			// input map does not change.
			assertEquals("tconstruct:item/tool/armor/plate/chestplate/plating", baked.get(plate).getJson().getAsJsonObject("textures").get("plating").getAsString());
			assertEquals("tconstruct:item/tool/armor/plate/leggings/maille_broken", baked.get(broken).getJson().getAsJsonObject("textures").get("maille").getAsString());
			// The helmet is left as it was: the returned map holds the very same model object.
			assertSame(given.get(helmet), baked.get(helmet));
		});
		// With the patch off, the bakery hands back the exact map it was given.
		withPatch(false, () -> assertSame(models, new ModelBakery(models).getModels()));
	}
}
