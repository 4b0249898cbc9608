package teldera.patch.tconstruct.armorex;

import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStreamReader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;

import org.junit.jupiter.api.Test;
import org.tomlj.Toml;

import slimeknights.tconstruct.TConstruct;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.materials.traits.MaterialTraits;
import slimeknights.tconstruct.library.materials.traits.MaterialTraitsManager;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.ModifierManager;
import slimeknights.tconstruct.library.modifiers.impl.ComposableModifier;
import slimeknights.tconstruct.library.modifiers.modules.build.StatBoostModule;
import slimeknights.tconstruct.library.tools.definition.ToolDefinitionData;
import slimeknights.tconstruct.library.tools.definition.ToolDefinitionLoader;
import slimeknights.tconstruct.library.tools.layout.StationSlotLayoutLoader;
import slimeknights.tconstruct.library.tools.part.ToolPartItem;
import standin.Host;

/** J9: the mixins that patch Tinkers' data while it loads. */
class DataLoadPatchTest {
	private static final ResourceLocation TC_PLATE = TConstruct.getResource("tools/armor/plate/plate_chestplate");

	/** Loads the config with tconstruct_armor_patch set, runs the check, then restores the defaults. */
	private static void withPatch(boolean on, Runnable check) {
		try {
			loadConfig("tconstruct_armor_patch = " + on);
			check.run();
		} finally {
			loadConfig("");
		}
	}

	private static void loadConfig(String toml) {
		Config.SPEC.load(Toml.parse(toml));
		Host.start().modBus().post(new ModConfigEvent.Loading(new ModConfig(ModConfig.Type.COMMON, Config.SPEC, TCAE.MODID)));
	}

	private static JsonObject json(String text) {
		return JsonParser.parseString(text).getAsJsonObject();
	}

	private static Map<ResourceLocation, JsonElement> map(Object... idsAndJson) {
		Map<ResourceLocation, JsonElement> map = new LinkedHashMap<>();
		for (int i = 0; i < idsAndJson.length; i += 2) map.put((ResourceLocation) idsAndJson[i], json((String) idsAndJson[i + 1]));
		return map;
	}

	private static List<String> ids(List<?> entries) {
		return entries.stream().map(Object::toString).toList();
	}

	@Test
	void loadedPacksArePatched() {
		Host host = Host.start();
		host.startServer(List.of());
		Map<ResourceLocation, JsonElement> recipes = host.recipeManager().getRecipes();
		assertEquals("tconarmorex:plate_large", recipes.get(TC_PLATE).getAsJsonObject().get("slot_layout").getAsString());
		assertFalse(recipes.containsKey(TCAE.get("tools/armor/plate/plate_chestplate")));
		ToolDefinitionLoader definitions = ToolDefinitionLoader.getInstance();
		assertEquals(List.of("tconarmorex:plating_chestplate", "tconarmorex:plating_chestplate", "tconarmorex:maille"),
				definitions.getData(TConstruct.getResource("plate_chestplate")).parts().stream().map(p -> p.statType().toString()).toList());
		assertSame(ToolDefinitionData.EMPTY, definitions.getData(TCAE.get("plate_chestplate")));
		assertNotNull(StationSlotLayoutLoader.getInstance().get(TCAE.get("plate_small")));
	}

	@Test
	void recipesSwapOnlyWithThePatchOn() {
		String cast = "tools/parts/casting/helmet_plating_gold_cast";
		Map<ResourceLocation, JsonElement> packs = map(TC_PLATE, "{\"from\":\"tc\"}", TCAE.get("tools/armor/plate/plate_chestplate"), "{\"from\":\"ours\"}",
				TConstruct.getResource("tools/armor/plate/plate_helmet"), "{\"from\":\"tc\"}",
				TConstruct.getResource(cast), "{\"from\":\"tc\"}", TCAE.get(cast), "{\"from\":\"ours\"}",
				TConstruct.getResource("helmet_swapping"), "{}", TConstruct.getResource("chestplate_swapping"), "{}",
				TConstruct.getResource("leggings_swapping"), "{}", TConstruct.getResource("boots_swapping"), "{}");
		RecipeManager recipes = new RecipeManager();
		withPatch(true, () -> recipes.apply(new HashMap<>(packs), ResourceManager.EMPTY, ProfilerFiller.EMPTY));
		assertEquals(map(TC_PLATE, "{\"from\":\"ours\"}", TConstruct.getResource("tools/armor/plate/plate_helmet"), "{\"from\":\"tc\"}",
				TConstruct.getResource(cast), "{\"from\":\"ours\"}"), recipes.getRecipes());
		withPatch(false, () -> recipes.apply(new HashMap<>(packs), ResourceManager.EMPTY, ProfilerFiller.EMPTY));
		assertEquals(packs, recipes.getRecipes());
	}

	@Test
	void stationLayoutsKeptFollowTheConfig() {
		ResourceLocation tc = TConstruct.getResource("plate_armor"), small = TCAE.get("plate_small"), large = TCAE.get("plate_large"), knights = TCAE.get("knights");
		Map<ResourceLocation, JsonElement> packs = map(tc, "{}", small, "{}", large, "{}", knights, "{}");
		for (boolean on : new boolean[] {true, false}) {
			StationSlotLayoutLoader loader = new StationSlotLayoutLoader();
			withPatch(on, () -> loader.apply(new HashMap<>(packs), ResourceManager.EMPTY, ProfilerFiller.EMPTY));
			assertEquals(!on, loader.get(tc) != null);
			assertEquals(on, loader.get(small) != null && loader.get(large) != null);
			assertNotNull(loader.get(knights));
		}
	}

	@Test
	void netheriteModifierGainsTwoStatBoosts() throws ReflectiveOperationException {
		Host.start().startServer(List.of());
		Field loaded = ModifierManager.class.getDeclaredField("dynamicModifiers");
		loaded.setAccessible(true);
		Object before = loaded.get(null);
		try {
			ModifierManager.INSTANCE.apply(map(TConstruct.getResource("netherite"),
					"{\"modules\":[{\"type\":\"tconstruct:stat_boost\",\"stat\":\"tconstruct:durability\",\"operation\":\"percent\",\"flat\":0.2}]}"),
					ResourceManager.EMPTY, ProfilerFiller.EMPTY);
			ComposableModifier netherite = (ComposableModifier) ModifierManager.getModifier(new ModifierId(TConstruct.getResource("netherite")));
			assertEquals(List.of(new StatBoostModule("tconstruct:durability", "percent", 0.2f, 0, null),
					new StatBoostModule("tconarmorex:armor_strength", "add", 0.5f, 0, null),
					new StatBoostModule("tconarmorex:protection", "add", 0.05f, 0, null)), netherite.getModules());
		} finally {
			loaded.set(null, before);
		}
	}

	@Test
	void patchMaterialTraitsEndInTheTarget() throws Exception {
		String path = "data/tconarmorex/tinkering/materials/traits/armorpatch/tconstruct/amethyst_bronze.json";
		JsonObject patch;
		try (var in = new InputStreamReader(getClass().getClassLoader().getResourceAsStream(path), StandardCharsets.UTF_8)) {
			patch = JsonParser.parseReader(in).getAsJsonObject();
		}
		// the generated patch (overrides of tconstruct:armor, copies to the casts at scale 2) with own traits and add_traits
		patch.add("default_traits", JsonParser.parseString("[{\"name\":\"tconarmorex:own_default\"}]"));
		patch.add("stat_type_traits", json("{\"tconstruct:armor\":[{\"name\":\"tconarmorex:own\",\"level\":3}]}"));
		patch.add(TCAE.ADD_KEY, json("{\"tconarmorex:cast_boots\":[{\"name\":\"tconarmorex:added\",\"level\":1}]}"));
		ResourceLocation target = TConstruct.getResource("amethyst_bronze"), patchId = TCAE.get("armorpatch/tconstruct/amethyst_bronze");
		Map<ResourceLocation, JsonElement> packs = map(target, "{\"default_traits\":[{\"name\":\"tconstruct:crumbling\"}],"
				+ "\"stat_type_traits\":{\"tconstruct:armor\":[{\"name\":\"tconstruct:old\"}],\"tconstruct:head\":[{\"name\":\"tconstruct:keep\"}]}}");
		packs.put(patchId, patch);
		MaterialTraitsManager manager = new MaterialTraitsManager();
		manager.apply(packs, ResourceManager.EMPTY, ProfilerFiller.EMPTY);

		MaterialTraits traits = manager.getTraits(target);
		List<String> armor = List.of("ModifierEntry{tconarmorex:crystal_lattice 1}", "ModifierEntry{tconarmorex:crystalizing 1}",
				"ModifierEntry{tconarmorex:crystal_solidity 1}", "ModifierEntry{tconarmorex:own 3}");
		assertEquals(armor, ids(traits.getTraits(new MaterialStatsId("tconstruct:armor"))));
		assertEquals(List.of("ModifierEntry{tconstruct:keep 1}"), ids(traits.getTraits(new MaterialStatsId("tconstruct:head"))));
		assertEquals(List.of("ModifierEntry{tconstruct:crumbling 1}", "ModifierEntry{tconarmorex:own_default 1}"),
				ids(traits.getTraits(new MaterialStatsId("tconstruct:unknown"))));
		List<String> doubled = armor.stream().map(s -> s.replace(" 1}", " 2}").replace(" 3}", " 6}")).toList();
		assertEquals(doubled, ids(traits.getTraits(new MaterialStatsId("tconarmorex:massive_cast_helmet"))));
		List<String> added = new ArrayList<>(doubled);
		added.add("ModifierEntry{tconarmorex:added 1}");
		assertEquals(added, ids(traits.getTraits(new MaterialStatsId("tconarmorex:cast_boots"))));
		assertNull(manager.getTraits(patchId));
	}

	@Test
	void plateModelsSwapOnlyWithThePatchOn() {
		ResourceLocation plate = TConstruct.getResource("models/item/plate_chestplate.json"),
				broken = TConstruct.getResource("models/item/armor/plate_leggings_broken.json"),
				helmet = TConstruct.getResource("models/item/plate_helmet.json");
		Map<ResourceLocation, BlockModel> models = new HashMap<>();
		for (ResourceLocation id : List.of(plate, broken, helmet)) models.put(id, BlockModel.m_111461_(new StringReader("{\"parent\":\"tc\"}")));
		Map<ResourceLocation, BlockModel> given = Map.copyOf(models);
		withPatch(true, () -> {
			Map<ResourceLocation, BlockModel> baked = new ModelBakery(models).getModels();
			assertEquals(given, models);
			assertEquals(given.keySet(), baked.keySet());
			assertEquals("tconstruct:item/tool/armor/plate/chestplate/plating", baked.get(plate).getJson().getAsJsonObject("textures").get("plating").getAsString());
			assertEquals("tconstruct:item/tool/armor/plate/leggings/maille_broken", baked.get(broken).getJson().getAsJsonObject("textures").get("maille").getAsString());
			assertSame(given.get(helmet), baked.get(helmet));
		});
		withPatch(false, () -> assertSame(models, new ModelBakery(models).getModels()));
	}

	@Test
	void armorPartStatIdsMoveToTheMod() {
		assertEquals(new MaterialStatsId("tconarmorex:maille"), TConstruct.MAILLE.get().getStatType());
		assertEquals(new MaterialStatsId("tconarmorex:plating_helmet"), TConstruct.PLATING.get(ArmorItem.Type.HELMET).get().getStatType());
		for (String id : List.of("tconstruct:head", "tconarmorex:cast_helmet")) {
			assertEquals(new MaterialStatsId(id), new ToolPartItem(new Item.Properties(), new MaterialStatsId(id)).getStatType());
		}
	}
}
