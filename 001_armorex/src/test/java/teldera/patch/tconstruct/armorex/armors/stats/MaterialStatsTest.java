/*
 * Checks the mod's material stat types from end to end. Stat JSON is loaded into the shared
 * registry's stats manager, then each type is parsed and read back, an armor tool is built to
 * compare its combined stats, armorpatch default files are expanded into every part type, and each
 * type's tooltip lines are checked. Every test first calls load, which replaces the manager's
 * whole content with its own files, so tests do not depend on one another's data. everyType builds
 * its JSON from each type's default record by reflection, and values reads records the same way,
 * so a new record component must get a key in KEYS.
 */
package teldera.patch.tconstruct.armorex.armors.stats;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.RecordComponent;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.ArmorItem;

import teldera.patch.tconstruct.armorex.armors.ArmorStats;
import teldera.patch.tconstruct.armorex.armors.ItemDefinition;
import teldera.patch.tconstruct.armorex.armors.modules.CrystalLatticeModule;
import teldera.patch.tconstruct.armorex.register.ItemRegister;
import teldera.patch.tconstruct.armorex.register.ModifierRegister;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import slimeknights.tconstruct.library.materials.IMaterialRegistry;
import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.materials.definition.MaterialVariantId;
import slimeknights.tconstruct.library.materials.stats.IMaterialStats;
import slimeknights.tconstruct.library.materials.stats.IRepairableMaterialStats;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.tools.nbt.StatsNBT;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;
import slimeknights.tconstruct.library.tools.stat.ToolStats;
import standin.Host;

/**
 * J11: the mod's material stat types, filed by common setup, read through the stats manager (with
 * the armorpatch mixin acting), applied to a built armor and described.
 */
class MaterialStatsTest {
	/**
	 * One shared registry; every test loads into and reads from its stats manager.
	 */
	private static final IMaterialRegistry REGISTRY = MaterialRegistry.getInstance();
	/** JSON key -> record component, for every value a stat record holds. */
	private static final Map<String, String> KEYS = Map.of("durability", "durability", "armor", "armor",
			"armor_strength", "armorStrength", "toughness", "armorToughness", "reduction", "reduction",
			"protection", "protection", "knockback_resistance", "knockbackResistance");
	/**
	 * The value written for each key. Durability is replaced by expected for the layer types.
	 */
	private static final Map<String, Double> VALUES = Map.of("durability", 120d, "armor", 3.5, "armor_strength", 1.25,
			"toughness", 0.75, "reduction", 0.5, "protection", 0.3, "knockback_resistance", 0.2);

	@BeforeAll
	static void start() {
		Host.start().startServer(List.of());
	}

	@AfterAll
	static void restore() {
		// The host's packs hold no material stats: leave the manager as the server start left it.
		load(Map.of());
	}

	private static void load(Map<String, String> files) {
		Map<ResourceLocation, JsonElement> map = new LinkedHashMap<>();
		// Each entry is a material id and its stats file, parsed into the map the manager applies
		// in one call.
		files.forEach((id, json) -> map.put(new ResourceLocation(id), JsonParser.parseString(json)));
		REGISTRY.getStatsManager().apply(map, ResourceManager.EMPTY, ProfilerFiller.EMPTY);
	}

	/**
	 * Every stat type of the mod, including the statless linear type, in a fixed order.
	 */
	private static List<MaterialStatType<?>> allTypes() {
		List<MaterialStatType<?>> types = new ArrayList<>();
		types.addAll(CastMaterialStats.TYPES);
		types.addAll(MassiveCastMaterialStats.TYPES);
		types.addAll(FrameMaterialStats.TYPES);
		types.addAll(PlatingMaterialStats.TYPES);
		types.addAll(List.of(MailleMaterialStats.TYPE, ArmorPlateMaterialStats.TYPE, ArmorMailMaterialStats.TYPE, StatlessMaterialStats.LINEAR.getType()));
		return types;
	}

	/** The record's values (its components but the stat type), by component name. */
	private static Map<String, Float> values(IMaterialStats stats) throws ReflectiveOperationException {
		Map<String, Float> values = new LinkedHashMap<>();
		// getRecordComponents gives null for a class that is not a record, and that case becomes
		// an empty map.
		RecordComponent[] components = stats.getClass().getRecordComponents();
		for (RecordComponent c : components == null ? new RecordComponent[0] : components) {
			// The getType component holds the stat type, not a number, so it is skipped.
			if (c.getName().equals("getType")) continue;
			// Every other component is taken to be numeric and stored as a float, which matches
			// how the checks compare values.
			values.put(c.getName(), ((Number) c.getAccessor().invoke(stats)).floatValue());
		}
		return values;
	}

	/** Every type's entry with a value for every component of its record (linear: none). */
	private static String everyType() throws ReflectiveOperationException {
		JsonObject stats = new JsonObject();
		for (MaterialStatType<?> type : allTypes()) {
			JsonObject entry = new JsonObject();
			// The default record shows which components this type holds, so only those keys are
			// written. A type with no components, such as linear, gets an empty entry.
			Map<String, Float> components = values(type.getDefaultStats());
			KEYS.forEach((key, component) -> {
				if (components.containsKey(component)) entry.addProperty(key, expected(type.getDefaultStats(), key));
			});
			stats.add(type.getId().toString(), entry);
		}
		JsonObject root = new JsonObject();
		root.add("stats", stats);
		return root.toString();
	}

	/** Base parts have an integer durability, the layers a percent one. */
	private static float expected(IMaterialStats stats, String key) {
		// Example: a cast's durability is written as 120, but the maille's as 0.25, since a
		// layer's durability is a share and not a flat amount.
		return key.equals("durability") && !(stats instanceof IRepairableMaterialStats) ? 0.25f : VALUES.get(key).floatValue();
	}

	@Test
	void everyStatTypeLoadsFromItsJsonThroughItsLoader() throws ReflectiveOperationException {
		load(Map.of("t5test:steel", everyType(),
				// Base parts need their integer durability; the layers default theirs to 0.
				"t5test:broken", "{\"stats\": {\"tconarmorex:cast_helmet\": {\"armor\": 2}, \"tconarmorex:maille\": {\"armor\": 0.1}}}"));
		ResourceLocation steel = new ResourceLocation("t5test:steel");
		for (MaterialStatType<?> type : allTypes()) {
			// Each type must load for steel; a missing one fails with the type's id.
			IMaterialStats stats = REGISTRY.getMaterialStats(steel, type.getId()).orElseThrow(() -> new AssertionError(type.getId() + " not loaded"));
			assertSame(type, stats.getType(), "type of " + type.getId());
			assertEquals(type.getId(), stats.getIdentifier());
			Map<String, Float> values = values(stats);
			// This count matches the number of values only if every record component appears among
			// KEYS' values.
			assertEquals(values.size(), KEYS.values().stream().filter(values::containsKey).count(), "every value of " + type.getId() + " has a key");
			KEYS.forEach((key, component) -> {
				// The tolerance covers float rounding of values such as 0.75 and 0.2.
				if (values.containsKey(component)) assertEquals(expected(stats, key), values.get(component), 1e-6, type.getId() + " " + key);
			});
		}
		ResourceLocation broken = new ResourceLocation("t5test:broken");
		// The cast entry in broken lacks its durability, so that entry is rejected rather than
		// loaded with a default.
		assertTrue(REGISTRY.getMaterialStats(broken, CastMaterialStats.HELMET.getId()).isEmpty(), "cast without durability");
		// The maille entry loads with only its armor, and its other values are 0.
		assertEquals(new MailleMaterialStats(0, 0.1f, 0, 0), REGISTRY.getMaterialStats(broken, MailleMaterialStats.ID).orElseThrow());
	}

	@Test
	void partStatsAtTheirScaleGiveTheToolStats() {
		load(Map.of("t5test:steel", """
				{"stats": {
					"tconarmorex:frame_of_chestplate": {"durability": 200, "armor": 3, "armor_strength": 0.2, "toughness": 0.5, "knockback_resistance": 0.1},
					"tconarmorex:plating_chestplate": {"durability": 100, "armor": 4, "armor_strength": 2, "toughness": 1, "knockback_resistance": 0.05},
					"tconarmorex:armor_plate": {"durability": 0.1, "armor": 0.25, "armor_strength": 1, "toughness": 0.5, "reduction": 0.5, "protection": 0.1}}}""",
				"t5test:cobalt", "{\"stats\": {\"tconarmorex:armor_plate\": {\"durability\": -0.05, \"armor\": 0.25, \"reduction\": 1, \"protection\": 0.05}}}"));
		MaterialVariantId steel = MaterialVariantId.parse("t5test:steel"), cobalt = MaterialVariantId.parse("t5test:cobalt");
		// frame_of_chestplate, chestplate_plating, armor_plate, armor_plate
		ToolStack tool = ToolStack.createTool(ItemRegister.ARMORS.get(ItemDefinition.HEAVY_FORGED).get(ArmorItem.Type.CHESTPLATE), List.of(steel, steel, steel, cobalt));
		StatsNBT stats = tool.getStats();
		assertEquals(315, stats.getFloat(ToolStats.DURABILITY), 1e-3, "(200 + 100) * (1 + 0.1 - 0.05)");
		assertEquals(10.5, stats.getFloat(ToolStats.ARMOR), 1e-4, "(3 + 4) * (1 + 0.25 + 0.25)");
		assertEquals(3.6, stats.getFloat(ArmorStats.ARMOR_STRENGTH), 1e-4, "(2 + 1) * (1 + 0.2)");
		assertEquals(2.25, stats.getFloat(ToolStats.ARMOR_TOUGHNESS), 1e-4, "(1 + 0.5) * (1 + 0.5)");
		// Knockback resistance is a plain sum: 0.1 from the frame plus 0.05 from the plating.
		assertEquals(0.15, stats.getFloat(ToolStats.KNOCKBACK_RESISTANCE), 1e-5);
		// Reduction sums both armor plates, 0.5 + 1. Protection below sums 0.1 + 0.05.
		assertEquals(1.5, stats.getFloat(ArmorStats.PRE_REDUCTION), 1e-5);
		assertEquals(0.15, stats.getFloat(ArmorStats.PROTECTION), 1e-5);

		// hardening: plating = 0.15 * durability, durability * 0.9; crystalizing: lattice + 25
		tool.addModifier(ModifierRegister.HARDENING.getId(), 1);
		tool.addModifier(ModifierRegister.CRYSTALIZING.getId(), 1);
		stats = tool.getStats();
		// Hardening's 0.9 durability multiplier gives 315 * 0.9 = 283.5.
		assertEquals(283.5, stats.getFloat(ToolStats.DURABILITY), 1e-3);
		// This works out to 42.525: the plating bar is taken from the durability before the
		// multiplier, then scaled by it.
		assertEquals(0.15 * 315 * 0.9, stats.getFloat(ArmorStats.PLATING_STAT), 1e-3, "plating scaled by the durability multiplier");
		assertEquals(25 * 0.9, stats.getFloat(CrystalLatticeModule.CRYSTAL_STAT), 1e-4, "lattice scaled by the durability multiplier");

		// A part's scale weighs its sums and its boosts.
		ModifierStatsBuilder builder = ModifierStatsBuilder.builder();
		// Applied at scale 0.5, the frame adds 200 * 0.5 = 100 durability and a halved strength
		// boost of 0.1.
		REGISTRY.getMaterialStats(steel.getId(), FrameMaterialStats.CHESTPLATE.getId()).orElseThrow().apply(builder, 0.5f);
		// The plate adds a halved durability boost of 0.05 and armor strength of 1 * 0.5.
		REGISTRY.getMaterialStats(steel.getId(), ArmorPlateMaterialStats.ID).orElseThrow().apply(builder, 0.5f);
		stats = builder.build();
		// The 100 is scaled by 1 + 0.05, giving 105.
		assertEquals(100 * 1.05, stats.getFloat(ToolStats.DURABILITY), 1e-3);
		// The 0.5 is scaled by 1 + 0.1, giving 0.55.
		assertEquals(0.5 * 1.1, stats.getFloat(ArmorStats.ARMOR_STRENGTH), 1e-5);
	}

	@Test
	void armorpatchDefaultFillsEveryPartOfItsMaterial() {
		JsonObject patch = new JsonObject();
		// The default entry holds material-wide values from which every part type's stats are
		// worked out.
		patch.add("tconarmorex:default", JsonParser.parseString("""
				{"durabilty_base": 10, "helmet": 2, "chestplate": 6, "leggings": 5, "boots": 2, "armor_strength": 0.5,
				 "armor_toughness": 1, "reduction": 0.2, "protection": 0.1, "knockback_resistance": 0.05, "durability_multiplier": 0.3,
				 "armor_multiplier": 0.2, "armor_strength_multiplier": 0.15, "armor_toughness_multiplier": 0.1}"""));
		for (MaterialStatType<?> type : allTypes()) {
			// An empty entry per type asks for that type to be filled from the default. Linear is
			// left out.
			if (type != StatlessMaterialStats.LINEAR.getType()) patch.add(type.getId().toString(), new JsonObject());
		}
		// A value the patch names wins over the default.
		patch.add("tconarmorex:maille", JsonParser.parseString("{\"armor\": 0.05}"));
		// The patch is a separate file under tconarmorex:armorpatch/<namespace>/<material>,
		// alongside bronze's own empty stats file.
		load(Map.of("t5test:bronze", "{\"stats\": {}}", "tconarmorex:armorpatch/t5test/bronze", "{\"stats\": " + patch + "}"));

		// The patch file adds stats to bronze and does not become a material of its own.
		assertEquals(List.of(new ResourceLocation("t5test:bronze")), List.copyOf(REGISTRY.getStatsManager().getAllMaterials()));
		ResourceLocation bronze = new ResourceLocation("t5test:bronze");
		// Expected values in ArmorItem.Type order (helmet, chestplate, leggings, boots), indexed
		// by the slot's ordinal as the TYPES lists are.
		int[] durability = {110, 160, 150, 130};
		float[] armor = {2, 6, 5, 2};
		for (ArmorItem.Type slot : ArmorItem.Type.values()) {
			int i = slot.ordinal();
			MaterialStatType<?> plating = PlatingMaterialStats.TYPES.get(i), cast = CastMaterialStats.TYPES.get(i),
					massive = MassiveCastMaterialStats.TYPES.get(i), frame = FrameMaterialStats.TYPES.get(i);
			assertEquals(new PlatingMaterialStats(plating, durability[i], armor[i], 0.5f, 1, 0.05f), get(bronze, plating));
			// Casts carry reduction and protection scaled down from the default, 0.2 * 0.5 and 0.1
			// * 0.4, while massive casts below keep them whole.
			assertEquals(new CastMaterialStats(cast, durability[i], armor[i], 0.5f, 1, 0.2f * 0.5f, 0.1f * 0.4f, 0.05f), get(bronze, cast));
			assertEquals(new MassiveCastMaterialStats(massive, durability[i], armor[i], 0.5f, 1, 0.2f, 0.1f, 0.05f), get(bronze, massive));
			assertEquals(new FrameMaterialStats(frame, durability[i], armor[i], 0.15f, 0.1f, 0.05f), get(bronze, frame));
		}
		// The shield plating has no armor value and a durability of its own, 220.
		assertEquals(new PlatingMaterialStats(PlatingMaterialStats.SHIELD, 220, 0, 0.5f, 1, 0.05f), get(bronze, PlatingMaterialStats.SHIELD));
		assertEquals(new ArmorPlateMaterialStats(0.3f, 0.2f, 0.5f, 1, 0.2f * 0.5f, 0.1f), get(bronze, ArmorPlateMaterialStats.TYPE));
		assertEquals(new ArmorMailMaterialStats(0.3f, 0.2f, 0.5f, 1, 0.1f), get(bronze, ArmorMailMaterialStats.TYPE));
		// The maille's armor of 0.05 comes from the patch's own entry, not from the default's
		// armor multiplier of 0.2.
		assertEquals(new MailleMaterialStats(0.3f, 0.05f, 0.15f, 0.1f), get(bronze, MailleMaterialStats.TYPE));
	}

	private static IMaterialStats get(ResourceLocation material, MaterialStatType<?> type) {
		// Fails with the type's id when the material has no stats of that type.
		return REGISTRY.getMaterialStats(material, type.getId()).orElseThrow(() -> new AssertionError(type.getId() + " missing"));
	}

	@Test
	void localizedInfoGivesOneLinePerValue() throws ReflectiveOperationException {
		load(Map.of("t5test:steel", everyType()));
		ResourceLocation steel = new ResourceLocation("t5test:steel");
		for (MaterialStatType<?> type : allTypes()) {
			IMaterialStats stats = get(steel, type);
			List<Component> info = stats.getLocalizedInfo(), descriptions = stats.getLocalizedDescriptions();
			// One tooltip line for each numeric value the record holds.
			assertEquals(values(stats).size(), info.size(), "lines of " + type.getId());
			assertEquals(info.size(), descriptions.size(), "descriptions of " + type.getId());
			for (int i = 0; i < info.size(); i++) {
				// Each description must share its line's translation key with .description
				// appended, so lines and descriptions stay paired by index.
				assertEquals(((MutableComponent) info.get(i)).getKey() + ".description", ((MutableComponent) descriptions.get(i)).getKey(), type.getId() + " line " + i);
			}
		}
		// knockback resistance 0.2: the cast shows it times ten
		List<Component> cast = get(steel, CastMaterialStats.HELMET).getLocalizedInfo();
		// getString gives the translation key followed by the formatted value, as these expected
		// strings show.
		assertEquals("tool_stat.tconstruct.knockback_resistance2", cast.get(cast.size() - 1).getString());
		// In a cast's line list the sixth entry is protection, and 0.3 is shown as a percent.
		assertEquals("tool_stat.tconarmorex.protection30%", cast.get(5).getString());
	}
}
