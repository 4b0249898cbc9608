/*
 * Checks the armor modifiers' per-tick hooks by ticking server players that wear built heavy
 * forged pieces. Setup loads the generated modifiers plus three test modifiers into the shared
 * ModifierManager, and teardown puts the generated set back, so every test can use sturdy,
 * self_plain and self_acc. Each test makes its own Level, adds players, pets or mobs, equips them
 * with wear, then calls tick and reads bar amounts, durability damage or the triggered effect. The
 * last test reloads the common config through reloadConfig and always restores the captured values
 * in a finally block.
 */
package teldera.patch.tconstruct.armorex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.tomlj.Toml;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;

import teldera.patch.tconstruct.armorex.armors.ItemDefinition;
import teldera.patch.tconstruct.armorex.armors.modules.CrystalLatticeModule;
import teldera.patch.tconstruct.armorex.armors.modules.PlatingModule;
import teldera.patch.tconstruct.armorex.register.EffectRegister;
import teldera.patch.tconstruct.armorex.register.ItemRegister;

import slimeknights.tconstruct.library.materials.definition.MaterialVariantId;
import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.ModifierManager;
import slimeknights.tconstruct.library.tools.item.armor.ModifiableArmorItem;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;
import standin.Host;

/**
 * Job J7: the armor modifiers' tick hooks, run by TickEntityAroundHandler on the player's tick.
 */
class TickJobTest {
	/**
	 * Set once in start; the tests take the server and the mod bus from it.
	 */
	private static Host host;

	/**
	 * Read once at class load; both start and restore apply it, so the manager ends with exactly
	 * this set.
	 */
	private static final Map<ResourceLocation, JsonElement> GENERATED = ArmorWorld.generatedModifiers();
	/**
	 * Left without its closing brace so each modifier can append its own fields, such as an
	 * accumulator, before closing the module. The filter inverts a tag test, so wearers outside
	 * that tag pass it.
	 */
	private static final String SELF_EFFECT = "{\"type\": \"tconarmorex:self_effect\", \"effect\": \"tconarmorex:triggered\", "
			+ "\"entity_filter\": {\"type\": \"mantle:inverted\", \"inverted\": {\"type\": \"mantle:tag\", \"tag\": \"armorextest:none\"}}";

	/**
	 * The generated modifiers are loaded again with the test's own: the self_effect modifiers, and
	 * sturdy, which gives the pieces (built of materials without stats) the durability a plating bar
	 * is copied from. Afterwards the generated ones are loaded alone.
	 */
	@BeforeAll
	static void start() {
		host = Host.start();
		host.startServer(List.of());
		// A copy, so GENERATED itself keeps only the generated modifiers for restore.
		Map<ResourceLocation, JsonElement> all = new LinkedHashMap<>(GENERATED);
		all.put(ResourceLocation.parse("armorextest:sturdy"), JsonParser.parseString("{\"modules\": [{\"type\": \"tconstruct:stat_boost\", "
				+ "\"stat\": \"tconstruct:durability\", \"operation\": \"add\", \"flat\": 1000}]}"));
		all.put(ResourceLocation.parse("armorextest:self_plain"), JsonParser.parseString("{\"modules\": [" + SELF_EFFECT + "}]}"));
		all.put(ResourceLocation.parse("armorextest:self_acc"), JsonParser.parseString("{\"modules\": [" + SELF_EFFECT
				+ ", \"accumulator\": {\"duration_formula\": \"armorextest:acc_duration\", \"level_formula\": \"armorextest:acc_level\"}}]}"));
		// The whole map is applied in one call, so the test modifiers sit beside the generated
		// ones rather than replacing them.
		ModifierManager.INSTANCE.apply(all, ResourceManager.EMPTY, ProfilerFiller.EMPTY);
	}

	@AfterAll
	static void restore() {
		// Drops sturdy, self_plain and self_acc again so later test classes do not see them.
		ModifierManager.INSTANCE.apply(GENERATED, ResourceManager.EMPTY, ProfilerFiller.EMPTY);
	}

	/** Builds a heavy forged piece with the modifier and puts it on the entity. */
	private static ToolStack wear(LivingEntity entity, ArmorItem.Type type, ModifierId modifier, int level) {
		// Every piece uses the heavy forged definition; only the slot type changes.
		ModifiableArmorItem item = ItemRegister.ARMORS.get(ItemDefinition.HEAVY_FORGED).get(type);
		// One iron material per part, with the count taken from the tool definition, so the
		// material list always matches the part list.
		ToolStack tool = ToolStack.createTool(item, Collections.nCopies(item.getToolDefinition().getParts().size(),
				MaterialVariantId.parse("tconstruct:iron")));
		// Sturdy goes on before the tested modifier. This gives the piece its durability, which
		// the plating bar capacity is copied from.
		tool.addModifier(new ModifierId("armorextest", "sturdy"), 1);
		tool.addModifier(modifier, level);
		ItemStack stack = tool.createStack();
		// The piece must sit in its slot on the entity, because the tick hooks only look at worn
		// armor.
		entity.setItemSlot(type.getSlot(), stack);
		// Read back from the stack placed in the slot rather than from tool. The tests read and
		// set bar amounts and damage through this result between ticks.
		return ToolStack.from(stack);
	}

	private static ModifierId mod(String path) {
		// Builds an id in the mod's own namespace, for modifiers the mod generates, such as
		// hardening or totem.
		return new ModifierId(TCAE.MODID, path);
	}

	private static void tick(Player player, int times) {
		// Each call runs the player's whole tick, which is where the armor hooks run.
		for (int i = 0; i < times; i++)
			player.tick();
	}

	private static TamableAnimal pet(Level level, LivingEntity owner, double x) {
		// A wolf owned by owner, placed on the x axis. Range in the tests is measured along x from
		// the players at the origin.
		TamableAnimal wolf = level.addFreshEntity(new TamableAnimal(EntityType.WOLF, level));
		wolf.setOwner(owner);
		wolf.setPos(x, 0, 0);
		return wolf;
	}

	@Test
	void regenerateRefillsItsBarAfterTheCoolDownAtTheCostItsFormulaGives() {
		Level level = new Level(false);
		ServerPlayer player = level.addFreshEntity(new ServerPlayer(host.server(), level));
		ToolStack chest = wear(player, ArmorItem.Type.CHESTPLATE, mod("hardening"), 2);
		ToolStack legs = wear(player, ArmorItem.Type.LEGGINGS, mod("crystalizing"), 2);
		int plating = PlatingModule.INSTANCE.getCapacity(chest, null);
		int lattice = CrystalLatticeModule.INSTANCE.getCapacity(legs, null);
		// A capacity of at least 10 keeps the share checks below meaningful within their tolerance
		// of one point.
		assertTrue(plating >= 10 && lattice >= 10, plating + " " + lattice);
		// A bar found half full on the first scan is no drop: it refills at once, by a share of
		// its capacity (crystalizing at level 2 and half full: 0.05 * 2 * 1^2).
		CrystalLatticeModule.INSTANCE.setAmount(legs, null, lattice / 2);
		// The lattice is set to 50 of a 100 capacity. One tick should add 0.1 * 100 = 10, giving
		// 60.
		tick(player, 1);
		assertEquals(0.1 * lattice, CrystalLatticeModule.INSTANCE.getAmount(legs) - lattice / 2, 1);
		// The plating bar also takes its first refill on the first scan, so it holds about 0.3 of
		// capacity.
		assertEquals(0.3 * plating, PlatingModule.INSTANCE.getAmount(chest), 1);

		// Five seconds of further ticks bring the plating bar to full capacity.
		tick(player, 20 * 5);
		assertEquals(plating, PlatingModule.INSTANCE.getAmount(chest));
		// After a drop hardening at level 2 waits 180 ticks, then gains 0.3 of the bar.
		PlatingModule.INSTANCE.setAmount(chest, null, plating / 2);
		// Example with capacity 100: the bar stays at 50 for the whole 180-tick wait.
		tick(player, 180);
		assertEquals(plating / 2, PlatingModule.INSTANCE.getAmount(chest));
		tick(player, 1);
		// On the 181st tick the bar gains 30, reaching 80.
		assertEquals(0.3 * plating, PlatingModule.INSTANCE.getAmount(chest) - plating / 2, 1);

		// Each refill costs a point of durability with chance 0.2; crystalizing costs nothing.
		for (int i = 0; i < 30 && chest.getDamage() == 0; i++) {
			PlatingModule.INSTANCE.setAmount(chest, null, 0);
			tick(player, 260);
		}
		assertTrue(chest.getDamage() > 0);
		// The crystal lattice refilled in the same ticks but left the leggings undamaged.
		assertEquals(0, legs.getDamage());
	}

	@Test
	void totemGivesTriggeredToTheWearersOwnPetsInRangeOnly() {
		Level level = new Level(false);
		ServerPlayer player = level.addFreshEntity(new ServerPlayer(host.server(), level));
		ServerPlayer other = level.addFreshEntity(new ServerPlayer(host.server(), level));
		// The second player is far from the first, so only ownership, not distance, separates its
		// pet below.
		other.setPos(200, 0, 0);
		wear(player, ArmorItem.Type.CHESTPLATE, mod("totem"), 2);
		// Near and far test the range; others sits at the same distance as near but belongs to the
		// second player.
		TamableAnimal near = pet(level, player, 5);
		TamableAnimal far = pet(level, player, 20);
		TamableAnimal others = pet(level, other, 5);

		tick(player, 1);
		MobEffectInstance effect = near.getEffect(EffectRegister.TRIGGERED.get());
		// At totem level 2 the pet gets 30 ticks at amplifier 1.
		assertEquals(30, effect.getDuration());
		assertEquals(1, effect.getAmplifier());
		assertTrue(far.getActiveEffects().isEmpty());
		// Being in range is not enough: a pet with another owner gets nothing.
		assertTrue(others.getActiveEffects().isEmpty());
	}

	@Test
	void selfEffectGivesItsEffectAndItsAccumulators() {
		Level level = new Level(false);
		ServerPlayer plain = level.addFreshEntity(new ServerPlayer(host.server(), level));
		wear(plain, ArmorItem.Type.CHESTPLATE, new ModifierId("armorextest", "self_plain"), 2);
		tick(plain, 1);
		MobEffectInstance effect = plain.getEffect(EffectRegister.TRIGGERED.get());
		assertEquals(30, effect.getDuration());
		// A single piece at level 2 gives the same 30 ticks at amplifier 1 as the totem.
		assertEquals(1, effect.getAmplifier());

		// Two pieces feed one accumulator, whose sums are given after the scan.
		Level other = new Level(false);
		ServerPlayer acc = other.addFreshEntity(new ServerPlayer(host.server(), other));
		wear(acc, ArmorItem.Type.CHESTPLATE, new ModifierId("armorextest", "self_acc"), 2);
		wear(acc, ArmorItem.Type.LEGGINGS, new ModifierId("armorextest", "self_acc"), 2);
		tick(acc, 1);
		effect = acc.getEffect(EffectRegister.TRIGGERED.get());
		// Each piece adds its 30 ticks and one amplifier level to the shared sums, giving 60 and 2
		// instead of two separate 30 and 1 effects.
		assertEquals(60, effect.getDuration());
		assertEquals(2, effect.getAmplifier());
	}

	@Test
	void anEntityNearTwoPlayersRunsItsSelfHooksOnceInItsNearestPlayersScan() {
		Level level = new Level(false);
		ServerPlayer a = level.addFreshEntity(new ServerPlayer(host.server(), level));
		ServerPlayer b = level.addFreshEntity(new ServerPlayer(host.server(), level));
		// The horse at x = 7 is 7 from a and 3 from b, so b is its nearest player.
		b.setPos(4, 0, 0);
		Mob horse = level.addFreshEntity(new Mob(EntityType.HORSE, level));
		horse.setPos(7, 0, 0);
		for (LivingEntity entity : List.of(a, b, horse)) {
			wear(entity, ArmorItem.Type.CHESTPLATE, new ModifierId("armorextest", "self_acc"), 2);
			wear(entity, ArmorItem.Type.LEGGINGS, new ModifierId("armorextest", "self_acc"), 2);
		}
		// a's accumulator sums its own two pieces only; b is nearer the horse.
		tick(a, 1);
		// The effect lasts 60, not 90, so the horse's pieces did not join a's sums.
		assertEquals(60, a.getEffect(EffectRegister.TRIGGERED.get()).getDuration());
		// Ticking a runs nothing on the horse.
		assertFalse(horse.hasEffect(EffectRegister.TRIGGERED.get()));
		tick(b, 1);
		// Ticking b runs the horse's own self hooks.
		assertTrue(horse.hasEffect(EffectRegister.TRIGGERED.get()));
	}

	@Test
	void nothingRunsOffTheScanIntervalOnAClientLevelOrForASpectator() {
		Level client = new Level(true);
		ServerPlayer player = client.addFreshEntity(new ServerPlayer(host.server(), client));
		wear(player, ArmorItem.Type.CHESTPLATE, mod("totem"), 1);
		TamableAnimal pet = pet(client, player, 5);
		// On a client level the hooks do not run, even though the pet is in range.
		tick(player, 1);
		assertFalse(pet.hasEffect(EffectRegister.TRIGGERED.get()));

		Level level = new Level(false);
		player = level.addFreshEntity(new ServerPlayer(host.server(), level));
		wear(player, ArmorItem.Type.CHESTPLATE, mod("totem"), 1);
		pet = pet(level, player, 5);
		// The same setup on a server level, with the wearer as a spectator, also gives nothing.
		player.setSpectator(true);
		tick(player, 1);
		assertFalse(pet.hasEffect(EffectRegister.TRIGGERED.get()));
		// The spectator flag is cleared, so the interval check below is the only thing that can
		// hold the hook back.
		player.setSpectator(false);

		// Captures all three current config values, so the finally block can reload them all even
		// if an assertion fails.
		String restore = "tconstruct_armor_patch = " + Config.TC_ARMOR_PATCH() + "\nscan_interval = "
				+ Config.SCAN_INTERVAL() + "\nscan_range = " + Config.SCAN_RANGE();
		// Only the interval is given here; restore writes all three keys back afterwards.
		reloadConfig("scan_interval = 20");
		try {
			// With f_19797_ set to 1, the 19 ticks that follow pass without a scan and the 20th
			// runs one.
			player.f_19797_ = 1;
			tick(player, 19);
			assertNull(pet.getEffect(EffectRegister.TRIGGERED.get()));
			tick(player, 1);
			assertTrue(pet.hasEffect(EffectRegister.TRIGGERED.get()));
		} finally {
			reloadConfig(restore);
		}
	}

	private static void reloadConfig(String toml) {
		// The TOML is loaded into the spec first. Then the Loading event is posted on the mod bus,
		// so listeners of that event see the new values.
		Config.SPEC.load(Toml.parse(toml));
		host.modBus().post(new ModConfigEvent.Loading(new ModConfig(ModConfig.Type.COMMON, Config.SPEC, TCAE.MODID)));
	}
}
