package teldera.patch.tconstruct.armorex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static teldera.patch.tconstruct.armorex.ArmorWorld.*;

import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ItemStack;

import teldera.patch.tconstruct.armorex.armors.modules.CrystalLatticeModule;
import teldera.patch.tconstruct.armorex.armors.modules.PlatingModule;

import org.junit.jupiter.api.Test;

import slimeknights.tconstruct.library.modifiers.ModifierManager;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;

/**
 * J4 hurt pipeline and J8 tool damage: hits on entities in the mod's armor (armor 4, toughness 0).
 */
class DamagePipelineTest {
	/** What armor 4 leaves of a hit of 20 or 30: its floor of 4 / 5 points absorbs 0.032. */
	private static final float KEPT = 1 - 0.8F / 25;
	/** The part of a guarded hit of 20 that the guardian takes: half of it, less armor and guarding's extra protection 0.1. */
	private static final float GUARDED = 10 * KEPT * 0.9F;
	
	/** FINAL of Damage's class comment for armor 4. */
	private static float expected(float raw, float pre, float strength, float passes, float post) {
		float d = Math.max(0, raw - pre);
		d *= 1 - Math.min(0.8F, (Math.max(0.8F, 4 - d / 2) + strength) / 25);
		return Math.max(0, d * passes - post);
	}
	
	@Test
	void meleeDefenseLowersMeleeHitsOnly() {
		ToolStack defended = chest("test:plain", "tconarmorex:melee_defense");
		// 0.25 per level added to pre reduction, and the accumulator's 0.75
		assertEquals(expected(20, 1, 0, 1, 0), hurt(wearing(defended), 20, source("tconstruct:protection/melee")), 1e-3);
		assertEquals(expected(20, 0, 0, 1, 0), hurt(wearing(defended), 20, source("tconstruct:protection/fire")), 1e-3);
		assertEquals(expected(20, 0, 0, 1, 0), hurt(wearing(chest("test:plain")), 20, source("tconstruct:protection/melee")), 1e-3);
	}
	
	@Test
	void reductionsAndProtectionLowerTheHitAndBypassSkipsReduction() {
		// pre reduction 1 + 1 from the full crystal lattice, strength 2, protection 0.8 (capped) passes 0.2, post reduction 1
		assertEquals(expected(20, 2, 2, 0.2F, 1), hurt(wearing(heavy()), 20, source()), 1e-3);
		assertEquals(expected(20, 0, 2, 0.2F, 1), hurt(wearing(heavy()), 20, source("tconarmorex:bypasses_reduction")), 1e-3);
	}
	
	@Test
	void crystalSolidityCapsABigHitAndChargesBarAndDurability() {
		ToolStack tool = chest("test:plain", "tconarmorex:crystal_solidity");
		CrystalLatticeModule.INSTANCE.setAmount(tool, null, 25);
		// leggings without armor whose bar is below the 90% the condition asks: they pay nothing
		ToolStack legs = piece(ArmorItem.Type.LEGGINGS, "test:plain", "tconarmorex:crystal_solidity");
		CrystalLatticeModule.INSTANCE.setAmount(legs, null, 20);
		ServerPlayer player = wearing(tool);
		player.setItemSlot(EquipmentSlot.LEGS, legs.createStack());
		assertEquals(4, hurt(player, 30, source()), 1e-3);
		assertEquals(20, CrystalLatticeModule.INSTANCE.getAmount(ToolStack.from(player.m_6844_(EquipmentSlot.LEGS))));
		float original = 30 * KEPT, overflow = original - 4;
		// the accumulators of one piece (share 2 / (1 + 1)), rounded either way; + 1 from the hurt's own armor damage of 4 / 4
		double armorCost = overflow * (2 + Math.log(overflow) / Math.log(2)) + 1, barCost = 4 + Math.log(original) / Math.log(2);
		assertTrue(tool.getDamage() >= Math.floor(armorCost) && tool.getDamage() <= Math.ceil(armorCost), "damage " + tool.getDamage());
		int bar = CrystalLatticeModule.INSTANCE.getAmount(tool);
		assertTrue(bar >= 25 - Math.ceil(barCost) && bar <= 25 - Math.floor(barCost), "bar " + bar);
	}
	
	@Test
	void anAbsorptionCapModuleLowersTheShareArmorMayAbsorb() {
		Map<ResourceLocation, JsonElement> modifiers = generatedModifiers();
		modifiers.put(new ResourceLocation("armorextest:half_cap"), JsonParser.parseString("{\"modules\": [{\"type\": \"tconarmorex:armor_absorption_cap\", "
				+ "\"formula\": \"armorextest:half\", \"accumulator\": \"armorextest:half\"}]}"));
		ModifierManager.INSTANCE.apply(modifiers, ResourceManager.EMPTY, ProfilerFiller.EMPTY);
		try {
			// armor strength 30 would absorb all of the hit; the module's cap of 0.5 lets half through
			ItemStack stack = chest("test:plain", "armorextest:half_cap").createStack();
			stack.getTag().getCompound("tic_stats").putFloat("tconarmorex:armor_strength", 30);
			assertEquals(10, hurt(wearing(ToolStack.from(stack)), 20, source()), 1e-3);
		} finally {
			ModifierManager.INSTANCE.apply(generatedModifiers(), ResourceManager.EMPTY, ProfilerFiller.EMPTY);
		}
	}
	
	private static ServerPlayer guardian() {
		ToolStack tool = chest("test:plain", "tconarmorex:guarding", "tconarmorex:hardening");
		PlatingModule.INSTANCE.setAmount(tool, null, PlatingModule.INSTANCE.getCapacity(tool, null));
		return wearing(tool);
	}
	
	@Test
	void guardingRiderTakesPartOfItsMountsHitAboveHealthGround() {
		Mob horse = new Mob(EntityType.HORSE, LEVEL);
		LEVEL.addFreshEntity(horse);
		horse.setItemSlot(EquipmentSlot.CHEST, chest("test:plain").createStack());
		horse.m_21051_(Attributes.MAX_HEALTH).setBaseValue(100);
		horse.setHealth(100);
		ServerPlayer rider = guardian();
		rider.startRiding(horse);
		// share 0.25 + 0.25 * full plating bar = 0.5
		assertEquals(10 * KEPT, hurt(horse, 20, source()), 1e-3);
		assertEquals(20 - GUARDED, rider.m_21223_(), 1e-3);
		// the rider would fall below health_ground 10: the reserve stops the rest, which goes back to the horse
		float refund = (GUARDED - (rider.m_21223_() - 10)) / 0.9F / KEPT;
		assertEquals((10 + refund) * KEPT, hurt(horse, 20, source()), 1e-3);
		assertEquals(10, rider.m_21223_(), 1e-3);
	}
	
	@Test
	void returnFallbackSharesAPetsHitWithItsGuardingOwner() {
		ServerPlayer owner = guardian();
		TamableAnimal wolf = new TamableAnimal(EntityType.WOLF, LEVEL);
		LEVEL.addFreshEntity(wolf);
		wolf.setOwner(owner);
		assertEquals(10, hurt(wolf, 20, source()), 1e-3);
		assertEquals(20 - GUARDED, owner.m_21223_(), 1e-3);
	}
	
	@Test
	void tannedAndCushionLowerDurabilityLoss() {
		ToolStack tanned = chest("test:plain", "tconarmorex:tanned");
		// the hurt's armor damage of 22 / 4 is 5, which tanned turns into 2
		hurt(wearing(tanned), 22, source());
		assertEquals(2, tanned.getDamage());
		ToolStack cushion = chest("test:plain", "tconarmorex:cushion");
		for (int i = 0; i < 200; i++) {
			// 1 - 0.5: nothing or 1, half the time each
			cushion.damage(1, null);
		}
		assertTrue(cushion.getDamage() > 60 && cushion.getDamage() < 140, "damage " + cushion.getDamage());
	}
}
