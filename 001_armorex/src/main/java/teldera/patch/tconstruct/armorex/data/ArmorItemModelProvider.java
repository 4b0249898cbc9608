package teldera.patch.tconstruct.armorex.data;

import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.world.item.ArmorItem;
import net.minecraftforge.common.data.ExistingFileHelper;

import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.armors.ItemDefinition;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes the item model of every armor item the mod registers, in the shape of ModelBakeryMixin's
 * plate templates: the tconstruct:tool loader, one texture per drawn part (the sprites
 * PartSpriteProvider registers under item/armor/), the parts with their material index, and an
 * override to the broken model, which is written too.
 */
public class ArmorItemModelProvider implements DataProvider {
	private static final Logger LOGGER = LoggerFactory.getLogger("tconarmorex/ArmorItemModelProvider");
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
	private static final String ROOT = "tconarmorex:item/armor/";

	private final PackOutput output;

	/**
	 * The textures are written in the same run by MaterialPartTextureGenerator, so nothing is
	 * checked against existing files.
	 */
	public ArmorItemModelProvider(PackOutput output, ExistingFileHelper fileHelper) {
		this.output = output;
	}

	@Override
	public CompletableFuture<?> m_213708_(CachedOutput cache) {
		for (ItemDefinition def : ItemDefinition.values()) {
			for (ArmorItem.Type type : ArmorItem.Type.values()) {
				writeModels(cache, def.name, type);
			}
		}

		for (ItemDefinition.Unique def : ItemDefinition.Unique.values()) {
			for (ArmorItem.Type type : Util.UNIQUE_SLOTS) {
				writeModels(cache, def.name, type);
			}
		}

		return CompletableFuture.completedFuture(null);
	}

	/**
	 * Writes models/item/&lt;set&gt;_&lt;slot&gt;.json and its broken model
	 * models/item/armor/&lt;set&gt;/&lt;slot&gt;_broken.json.
	 */
	private void writeModels(CachedOutput cache, String set, ArmorItem.Type type) {
		String slot = type.name().toLowerCase();

		// A part's material index is its slot in the tool definition. A sprite that two slots
		// share (two mails, two plates) is drawn once, with the first slot's material.
		Map<String, Integer> parts = new LinkedHashMap<>();
		List<String> items = ToolDefinitionProvider.parts(set, type);
		for (int i = 0; i < items.size(); i++) {
			String item = items.get(i);
			// "tconarmorex:cast_helmet" gives "cast", "tconstruct:helmet_plating" gives "plating".
			String sprite = item.substring(item.indexOf(':') + 1).replace("_" + slot, "").replace(slot + "_", "");
			if (folder(set, sprite) != null) parts.putIfAbsent(sprite, i);
		}

		String modifiers = ROOT + set + "/" + slot + "/modifiers/";
		String broken = ROOT + set + "/" + slot + "_broken";

		JsonObject model = model(set, slot, parts, "", modifiers);
		JsonObject predicate = new JsonObject();
		predicate.addProperty("tconstruct:broken", 1);
		JsonObject override = new JsonObject();
		override.add("predicate", predicate);
		override.addProperty("model", broken);
		JsonArray overrides = new JsonArray();
		overrides.add(override);
		model.add("overrides", overrides);
		writeJson(cache, set + "_" + slot, model);

		// The broken model lists the broken modifier root first and has no override.
		writeJson(cache, "armor/" + set + "/" + slot + "_broken",
				model(set, slot, parts, "_broken", modifiers + "broken/", modifiers));
	}

	private JsonObject model(String set, String slot, Map<String, Integer> parts, String suffix, String... modifierRoots) {
		JsonObject model = new JsonObject();
		model.addProperty("loader", "tconstruct:tool");
		model.addProperty("parent", "forge:item/default");

		JsonObject textures = new JsonObject();
		JsonArray partArray = new JsonArray();
		for (Map.Entry<String, Integer> part : parts.entrySet()) {
			String sprite = part.getKey();
			textures.addProperty(sprite, ROOT + folder(set, sprite) + "/" + slot + "/" + sprite + suffix);
			JsonObject entry = new JsonObject();
			entry.addProperty("name", sprite);
			entry.addProperty("index", part.getValue());
			partArray.add(entry);
		}
		model.add("textures", textures);

		JsonArray roots = new JsonArray();
		for (String root : modifierRoots) roots.add(root);
		model.add("modifier_roots", roots);

		JsonArray firstModifiers = new JsonArray();
		firstModifiers.add("tconstruct:trim");
		model.add("first_modifiers", firstModifiers);

		model.add("parts", partArray);
		return model;
	}

	/**
	 * The folder under item/armor/ in which PartSpriteProvider registers a sprite. Null for maille
	 * outside the composite sets, which has no item sprite and is not drawn.
	 */
	private static String folder(String set, String sprite) {
		return switch (sprite) {
			case "linear" -> set;
			case "maille" -> set.contains("composite") ? "composite" : null;
			case "plating" -> "forged";
			default -> "shared";
		};
	}

	private void writeJson(CachedOutput cache, String name, JsonObject model) {
		try {
			Path outPath = output.m_247566_(PackOutput.Target.RESOURCE_PACK)
					.resolve("tconarmorex/models/item/" + name + ".json");
			Files.createDirectories(outPath.getParent());
			byte[] bytes = GSON.toJson(model).getBytes(StandardCharsets.UTF_8);
			cache.m_213871_(outPath, bytes, Hashing.sha1().hashBytes(bytes));
			LOGGER.info("Generated armor item model: {}", name);
		} catch (Exception e) {
			throw new RuntimeException("Failed to generate armor item model: " + name, e);
		}
	}

	@Override
	public String m_6055_() {
		return "TCAE Armor Item Models";
	}
}
