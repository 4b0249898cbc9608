/*
 * Builds a Forge config spec with one boolean and two bounded integers, and caches their values in
 * static fields when the mod bus fires a config event, so callers read plain fields instead of the
 * spec. TCAE registers SPEC as the common config; until onLoad runs, the getters return false and
 * 0.
 */
package teldera.patch.tconstruct.armorex;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

@Mod.EventBusSubscriber(modid = TCAE.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class Config {

	private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

	private static final ForgeConfigSpec.BooleanValue CONFIG_TC_ARMOR_PATCH = BUILDER
			.comment("*Whether to apply TConstructArmorExtension's modifications to TConstruct's armor.")
			.define("tconstruct_armor_patch", true);

	private static final ForgeConfigSpec.IntValue CONFIG_SCAN_INTERVAL = BUILDER
			.comment(
					"""


							*How many ticks does the scanner sleep for after each scan.
							*Increase this number to reduce lag.
							*But at the cost of some mechanism being LESS RESPONSIVE.
							*Range: 1 ~ 20"""
			)
			.defineInRange("scan_interval", 1, 1, 20);

	private static final ForgeConfigSpec.IntValue CONFIG_SCAN_RANGE = BUILDER
			.comment(
					"""


							*How far can the scanner reach from the player's position.
							*Decrease this number to reduce lag.
							*But at the cost of some mechanism being LESS RESPONSIVE.
							*Range: 4 ~ 256"""
			)
			.defineInRange("scan_range", 32, 4, 256);

	/**
	 * Must be built after all three values are defined, because each define call adds to BUILDER.
	 */
	static final ForgeConfigSpec SPEC = BUILDER.build();

	private static boolean tcArmorPatch;
	private static int scanInterval;
	private static int scanRange;

	/**
	 * ModConfigEvent is the parent of both the loading and reloading events, so this runs on each
	 * and refreshes every cached field without checking which config fired.
	 */
	@SubscribeEvent
	static void onLoad(ModConfigEvent event) {
		tcArmorPatch = CONFIG_TC_ARMOR_PATCH.get();
		scanInterval = CONFIG_SCAN_INTERVAL.get();
		scanRange = CONFIG_SCAN_RANGE.get();
	}

	public static boolean TC_ARMOR_PATCH() {
		return tcArmorPatch;
	}

	public static int SCAN_INTERVAL() {
		return scanInterval;
	}

	public static int SCAN_RANGE() {
		return scanRange;
	}
}
