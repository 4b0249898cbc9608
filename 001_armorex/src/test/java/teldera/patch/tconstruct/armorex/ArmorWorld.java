/*
 * Shared fixtures for the armor tests. The class starts the host and its server once, when it
 * loads, and every helper builds tools, wearers and damage sources against that one server and
 * level. Tool material stats are loaded only while a tool is built and are cleared in a finally
 * block, so later loads see no test materials. heavy builds on chest, then edits the stack's stats
 * and bars. wearing, source and hurt together drive a hurt call and return the health lost.
 */
package teldera.patch.tconstruct.armorex;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URISyntaxException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.tags.TagKey;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import teldera.patch.tconstruct.armorex.armors.ItemDefinition;
import teldera.patch.tconstruct.armorex.armors.modules.CrystalLatticeModule;
import teldera.patch.tconstruct.armorex.armors.modules.PlatingModule;
import teldera.patch.tconstruct.armorex.register.ItemRegister;

import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.materials.definition.MaterialVariantId;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;

import standin.Host;

/**
 * The stand-in world with the mod started and the generated data loaded, and the mod's standard
 * chestplate built from test materials: test:plain (durability 1000, armor 4) and test:heavy (also
 * armor strength 2, pre reduction 1, protection 0.75). test:plain also makes leggings without armor.
 */
final class ArmorWorld {
	/**
	 * One host and one level for all tests; each player made by wearing is added to this same
	 * level.
	 */
	static final Host HOST = Host.start();
	static final Level LEVEL = new Level(false);
	/**
	 * The stats JSON common to both materials, left open after armor 4 so each material appends
	 * its own stats and then closes the braces itself.
	 */
	private static final String CAST = "{\"stats\": {\"tconarmorex:cast_chestplate\": {\"durability\": 1000, \"armor\": 4";
	
	static {
		// Runs once, before any helper can build a tool or player, with an empty list.
		HOST.startServer(List.of());
	}
	
	private ArmorWorld() {}
	
	static ToolStack chest(String material, String... modifiers) {
		return piece(ArmorItem.Type.CHESTPLATE, material, modifiers);
	}
	
	/** The material stats are loaded only while the tool is built, so no other test sees them. */
	static ToolStack piece(ArmorItem.Type type, String material, String... modifiers) {
		Map<ResourceLocation, JsonElement> stats = new HashMap<>();
		// test:plain closes the chestplate object at armor 4, then adds cast_leggings with
		// durability alone, which is why its leggings have no armor.
		stats.put(new ResourceLocation("test:plain"), JsonParser.parseString(CAST + "}, \"tconarmorex:cast_leggings\": {\"durability\": 1000}}}"));
		// test:heavy keeps the chestplate object open to add armor strength 2, reduction 1 and
		// protection 0.75. ArmorDisplayTest counts this reduction as the material's pre reduction.
		stats.put(new ResourceLocation("test:heavy"), JsonParser.parseString(CAST + ", \"armor_strength\": 2, \"reduction\": 1, \"protection\": 0.75}}}"));
		var manager = MaterialRegistry.getInstance().getStatsManager();
		try {
			manager.apply(stats, ResourceManager.EMPTY, ProfilerFiller.EMPTY);
			MaterialVariantId id = MaterialVariantId.parse(material);
			// All three part slots take the same material, and the item comes from the STANDARD
			// definition for the requested armor type.
			ToolStack tool = ToolStack.createTool(ItemRegister.ARMORS.get(ItemDefinition.STANDARD).get(type), List.of(id, id, id));
			for (String modifier : modifiers) {
				// Each modifier is added at level 1, in the order given.
				tool.addModifier(new ModifierId(new ResourceLocation(modifier)), 1);
			}
			return tool;
		} finally {
			// Runs even if building throws, so the loaded stats never outlive this call.
			manager.apply(new HashMap<>(), ResourceManager.EMPTY, ProfilerFiller.EMPTY);
		}
	}
	
	/**
	 * test:heavy with full plating and crystal lattice bars, and post reduction 1, speed penalty 0.1
	 * and plating capacity 100 written into its stats.
	 */
	static ToolStack heavy(String... modifiers) {
		// Copies the caller's modifiers into an array two longer, so plating and crystal lattice
		// always come last.
		String[] all = Arrays.copyOf(modifiers, modifiers.length + 2);
		all[modifiers.length] = "tconarmorex:plating";
		all[modifiers.length + 1] = "tconarmorex:crystal_lattice";
		ItemStack stack = chest("test:heavy", all).createStack();
		// Writes straight into the stack's tic_stats compound. The ToolStack is read back from
		// that stack afterwards, so the tool sees the written values.
		CompoundTag stats = stack.getTag().getCompound("tic_stats");
		stats.putFloat("tconarmorex:post_reduction", 1);
		stats.putFloat("tconarmorex:speed_penalty", 0.1F);
		// Capacity 100 is written before the plating bar is filled to 100 below.
		stats.putFloat("tconarmorex:plating", 100);
		ToolStack tool = ToolStack.from(stack);
		PlatingModule.INSTANCE.setAmount(tool, null, 100);
		// 25 is the full lattice bar that ArmorDisplayTest counts as +1 pre reduction.
		CrystalLatticeModule.INSTANCE.setAmount(tool, null, 25);
		return tool;
	}
	
	/** The modifiers the data run generated, by id, as the host loads them. */
	static Map<ResourceLocation, JsonElement> generatedModifiers() {
		// A LinkedHashMap keeps the ids in the order the directory listing gives the files.
		Map<ResourceLocation, JsonElement> generated = new LinkedHashMap<>();
		// The listing stream is closed by try-with-resources. An I/O or URI error is rethrown as
		// IllegalStateException.
		try (Stream<Path> files = Files.list(Path.of(TCAE.class.getResource("/data/tconarmorex/tinkering/modifiers").toURI()))) {
			for (Path file : files.toList()) {
				String name = file.getFileName().toString();
				// Drops the last five characters, the .json extension, so melee_defense.json
				// becomes TCAE.get("melee_defense").
				generated.put(TCAE.get(name.substring(0, name.length() - 5)), JsonParser.parseString(Files.readString(file)));
			}
		} catch (IOException | URISyntaxException e) {
			throw new IllegalStateException(e);
		}
		return generated;
	}
	
	static ServerPlayer wearing(ToolStack tool) {
		// Makes a new player on the shared server and level, with only the chest slot filled from
		// a new stack of the tool.
		ServerPlayer player = new ServerPlayer(HOST.server(), LEVEL);
		LEVEL.addFreshEntity(player);
		player.setItemSlot(EquipmentSlot.CHEST, tool.createStack());
		return player;
	}
	
	static DamageSource source(String... tags) {
		// An unchecked generic array with one key per name. Calling with no names gives a source
		// with no tags.
		TagKey<DamageType>[] keys = new TagKey[tags.length];
		for (int i = 0; i < tags.length; i++) {
			keys[i] = TagKey.m_203882_(Registries.f_268580_, new ResourceLocation(tags[i]));
		}
		// Every source has the damage type test:hit and two nulls, so sources differ only in their
		// tags.
		return new DamageSource(new DamageType(new ResourceLocation("test:hit")), null, null, keys);
	}
	
	/** Health lost to a hit of raw from the source. */
	static float hurt(net.minecraft.world.entity.LivingEntity entity, float raw, DamageSource source) {
		// The result is m_21223_ before minus m_21223_ after m_6469_; a hit that takes nothing
		// returns 0.
		float before = entity.m_21223_();
		entity.m_6469_(source, raw);
		return before - entity.m_21223_();
	}
}
