/*
 * Shared helpers for the mod. Most read or fill Gson JSON objects through typed getters that fall
 * back to a default instead of throwing, and processJsonWithDefault uses them to spread one
 * default entry's stats into the mod's armor part entries. Others parse patch resource paths,
 * format percentages as text components, update a tool stat through IToolStatExtra, read
 * attributes with a fallback, and grant advancements to server players.
 */
package teldera.patch.tconstruct.armorex;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.DecimalFormat;
import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.advancements.Advancement;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ArmorItem;

import teldera.patch.tconstruct.armorex.mixinhelper.i.IToolStatExtra;

import slimeknights.tconstruct.library.tools.stat.FloatToolStat;
import slimeknights.tconstruct.library.tools.stat.ModifierStatsBuilder;
import slimeknights.tconstruct.tools.modules.ArmorModuleBuilder;

public class Util {
	/**
	 * The % suffix multiplies by 100 and keeps at most two fraction digits: 0.1234f formats as
	 * 12.34%, 0.5f as 50%.
	 */
	public static final DecimalFormat PRECISE_PERCENT_FORMAT = new DecimalFormat("##.##%");

	/**
	 * EnumMap holds only the four armor slots put below; a lookup for any other slot returns null.
	 */
	public static final Map<EquipmentSlot, UUID> ARMOR_SLOT_UUIDS = new EnumMap<>(EquipmentSlot.class);

	static {
		// Fixed modifier UUID per armor slot
		ARMOR_SLOT_UUIDS.put(EquipmentSlot.FEET, UUID.fromString("845DB27C-C624-495F-8C9F-6020A9A58B6B"));
		ARMOR_SLOT_UUIDS.put(EquipmentSlot.LEGS, UUID.fromString("D8499B04-0E66-4726-AB29-64469D734E0D"));
		ARMOR_SLOT_UUIDS.put(EquipmentSlot.CHEST, UUID.fromString("9F3D476D-C118-4544-8365-64846904B48E"));
		ARMOR_SLOT_UUIDS.put(EquipmentSlot.HEAD, UUID.fromString("2AD3F246-FEE1-4E67-B886-69FD380BB150"));
	}

	public static final ArmorItem.Type[] UNIQUE_SLOTS = {ArmorItem.Type.CHESTPLATE, ArmorItem.Type.LEGGINGS};

	/**
	 * Example: armorpatch/tconstruct/materials/iron gives namespace tconstruct and path
	 * materials/iron. Splitting with limit 2 keeps later slashes in the path; a path without the
	 * prefix, or with no slash after the namespace, returns null.
	 */
	public static ResourceLocation tryParseAsPatch(String path) {
		if (!path.startsWith(TCAE.PATCH_PATH)) return null;
		String[] parsed = path.substring(TCAE.PATCH_PATH.length()).split("/", 2);
		if (parsed.length != 2) return null;
		return ResourceLocation.fromNamespaceAndPath(parsed[0], parsed[1]);
	}

	public static Component getPercentFormat(String loc, TextColor color, float number) {
		// The number text is appended after the component built from loc, with its style set from
		// color.
		return Component.m_237115_(loc)
				.m_7220_(
						Component.m_237113_(PRECISE_PERCENT_FORMAT.format(number))
								.m_130938_(style -> style.m_131148_(color))
				);
	}

	/**
	 * Every stat passed in must implement IToolStatExtra at runtime, or the cast throws
	 * ClassCastException.
	 */
	public static void updateStat(FloatToolStat stat, ModifierStatsBuilder builder, float value, float weight) {
		((IToolStatExtra) stat).update(builder, value, weight);
	}

	/**
	 * Returns src unchanged when it has no tconarmorex:default entry. Otherwise that entry is read
	 * and removed from src, so src must be mutable, and its values fill missing keys in each other
	 * MODID entry, first by part kind from the path prefix or exact name, then by slot from the
	 * path suffix. Keys already present are never overwritten.
	 */
	public static Map<ResourceLocation, JsonObject> processJsonWithDefault(Map<ResourceLocation, JsonObject> src) {
		ResourceLocation local = TCAE.get("default");

		if (!src.containsKey(local)) return src;

		JsonObject def = src.get(local).getAsJsonObject();

		// Base defaults to 5 and scales ArmorModuleBuilder.MAX_DAMAGE_ARRAY for the four armor
		// slots; the shield slot uses 22 times base, e.g. 110 with the default.
		float base = getAsFloat(def, "durabilty_base", 5);
		int[] durability = new int[5];
		for (int i = 0; i < 4; i++) durability[i] = (int) (ArmorModuleBuilder.MAX_DAMAGE_ARRAY[i] * base);
		durability[4] = (int) (22 * base);

		// Unset stats default to 0; the size factors scale reduction and protection for cast and
		// armor_plate entries, e.g. reduction 4 with the default small_reduction_factor 0.5 gives
		// cast entries 2.
		float helmet = getAsFloat(def, "helmet", 0),
				chestplate = getAsFloat(def, "chestplate", 0),
				leggings = getAsFloat(def, "leggings", 0),
				boots = getAsFloat(def, "boots", 0),

				armor_toughness = getAsFloat(def, "armor_toughness", 0),
				armor_strength = getAsFloat(def, "armor_strength", 0),
				reduction = getAsFloat(def, "reduction", 0),
				protection = getAsFloat(def, "protection", 0),
				knockback_resistance = getAsFloat(def, "knockback_resistance", 0),

				durability_multiplier = getAsFloat(def, "durability_multiplier", 0),
				armor_multiplier = getAsFloat(def, "armor_multiplier", 0),
				armor_strength_multiplier = getAsFloat(def, "armor_strength_multiplier", 0),
				armor_toughness_multiplier = getAsFloat(def, "armor_toughness_multiplier", 0),

				small_reduction_factor = getAsFloat(def, "small_reduction_factor", 0.5f),
				small_protection_factor = getAsFloat(def, "small_protection_factor", 0.4f),
				big_reduction_factor = getAsFloat(def, "big_reduction_factor", 1.5f),
				big_protection_factor = getAsFloat(def, "big_protection_factor", 1.6f);

		src.remove(local); // It's done its job.

		for (var entry : src.entrySet()) {
			var key = entry.getKey();
			// Entries from other namespaces are left untouched.
			if (!TCAE.MODID.equals(key.m_135827_())) continue;
			var path = key.m_135815_();
			var json = entry.getValue();

			// Prefixes do not clash here: massive_cast paths do not start with cast, so each
			// branch is reached only by its own prefix.
			if (path.startsWith("plating")) {
				setIfAbsent(json, "toughness", armor_toughness);
				setIfAbsent(json, "armor_strength", armor_strength);
				setIfAbsent(json, "knockback_resistance", knockback_resistance);
			} else if (path.startsWith("cast")) {
				setIfAbsent(json, "toughness", armor_toughness);
				setIfAbsent(json, "armor_strength", armor_strength);
				setIfAbsent(json, "reduction", reduction * small_reduction_factor);
				setIfAbsent(json, "protection", protection * small_protection_factor);
				setIfAbsent(json, "knockback_resistance", knockback_resistance);
			} else if (path.startsWith("massive_cast")) {
				setIfAbsent(json, "toughness", armor_toughness);
				setIfAbsent(json, "armor_strength", armor_strength);
				setIfAbsent(json, "reduction", reduction);
				setIfAbsent(json, "protection", protection);
				setIfAbsent(json, "knockback_resistance", knockback_resistance);
			} else if (path.startsWith("frame_of")) {
				setIfAbsent(json, "toughness", armor_toughness_multiplier);
				setIfAbsent(json, "armor_strength", armor_strength_multiplier);
				setIfAbsent(json, "knockback_resistance", knockback_resistance);
			} else if (path.equals("armor_plate")) {
				setIfAbsent(json, "durability", durability_multiplier);
				setIfAbsent(json, "armor", armor_multiplier);
				setIfAbsent(json, "armor_strength", armor_strength);
				setIfAbsent(json, "toughness", armor_toughness);
				setIfAbsent(json, "reduction", reduction * small_reduction_factor);
				setIfAbsent(json, "protection", protection);
			} else if (path.equals("armor_mail")) {
				setIfAbsent(json, "durability", durability_multiplier);
				setIfAbsent(json, "armor", armor_multiplier);
				setIfAbsent(json, "armor_strength", armor_strength);
				setIfAbsent(json, "toughness", armor_toughness);
				setIfAbsent(json, "protection", protection);
			} else if (path.equals("maille")) {
				setIfAbsent(json, "durability", durability_multiplier);
				setIfAbsent(json, "armor", armor_multiplier);
				setIfAbsent(json, "armor_strength", armor_strength_multiplier);
				setIfAbsent(json, "toughness", armor_toughness_multiplier);
			}

			// This second chain runs for every entry regardless of the first, so a path that
			// starts with plating and ends with helmet gets values from both chains.
			if (path.endsWith("helmet")) {
				setIfAbsent(json, "durability", durability[0]);
				setIfAbsent(json, "armor", helmet);
			} else if (path.endsWith("chestplate")) {
				setIfAbsent(json, "durability", durability[1]);
				setIfAbsent(json, "armor", chestplate);
			} else if (path.endsWith("leggings")) {
				setIfAbsent(json, "durability", durability[2]);
				setIfAbsent(json, "armor", leggings);
			} else if (path.endsWith("boots")) {
				setIfAbsent(json, "durability", durability[3]);
				setIfAbsent(json, "armor", boots);
			} else if (path.endsWith("shield")) {
				// Shields receive durability only; no armor value is set for them.
				setIfAbsent(json, "durability", durability[4]);
			}
		}

		return src;
	}

	/**
	 * Falls back only when the entity has no instance of attr; otherwise the value read from that
	 * instance is returned.
	 */
	public static double safelyGetAttribute(LivingEntity entity, Attribute attr, double fallback) {
		AttributeInstance instance = entity.m_21051_(attr);
		return instance != null ? instance.m_22135_() : fallback;
	}

	public static void copyField(JsonObject src, JsonObject dst, String key) {
		if (src.has(key)) dst.add(key, src.get(key));
	}

	public static void setIfAbsent(JsonObject obj, String key, double value) {
		// Existing keys, even those holding null or non-numeric values, are kept as they are.
		if (!obj.has(key)) obj.addProperty(key, value);
	}

	/**
	 * Returns defaultValue when the key is missing, holds an object, array or null, holds a string
	 * or boolean, or fails to parse as an int.
	 */
	public static int getAsInt(JsonObject src, String key, int defaultValue) {
		JsonElement element = src.get(key);
		if (element == null || !element.isJsonPrimitive()) return defaultValue;
		if (!element.getAsJsonPrimitive().isNumber()) return defaultValue;
		try {
			return element.getAsInt();
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	/**
	 * Same checks as getAsInt; a numeric string such as "1.5" still returns the default because
	 * only number primitives pass.
	 */
	public static float getAsFloat(JsonObject src, String key, float defaultValue) {
		JsonElement element = src.get(key);
		if (element == null || !element.isJsonPrimitive()) return defaultValue;
		if (!element.getAsJsonPrimitive().isNumber()) return defaultValue;
		try {
			return element.getAsFloat();
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	public static String getAsString(JsonObject src, String key) {
		// Missing or unreadable keys give an empty string.
		return getAsString(src, key, "");
	}

	/**
	 * A missing key makes element null, and the resulting NullPointerException is caught like any
	 * other, so defaultValue is returned. Unlike the number getters, a number or boolean primitive
	 * is returned as its string form.
	 */
	public static String getAsString(JsonObject src, String key, String defaultValue) {
		JsonElement element = src.get(key);
		try {
			return element.getAsString();
		} catch (Exception e) {
			return defaultValue;
		}
	}

	/**
	 * Grants advancement to the player.
	 *
	 * @param player Server player
	 * @param id     Advancement resource location
	 * @return false if not a server player, already recorded, or the advancement does not exist.
	 */
	public static boolean grantAdvancement(Player player, ResourceLocation id) {
		if (player instanceof ServerPlayer sp) {
			Advancement adv = sp.f_8924_.m_129889_().m_136041_(id);
			if (adv != null) {
				return sp.m_8960_().m_135988_(adv, "impossible");
			}
		}
		return false;
	}
}
