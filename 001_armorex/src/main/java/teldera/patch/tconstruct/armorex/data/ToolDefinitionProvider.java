package teldera.patch.tconstruct.armorex.data;

import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.armors.ItemDefinition;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Writes a tool definition for every armor item the mod registers, and for the plate chestplate
 * and leggings that ToolDefinitionLoaderMixin puts over Tinkers' own, under
 * data/tconarmorex/tinkering/tool_definitions/. Each lists its part items as {"item": id}, in the
 * order of the input slots of the station layout that RecipeProvider pairs with the item, which is
 * also the order of ArmorModelProvider's material indices.
 */
public class ToolDefinitionProvider implements DataProvider {
	private static final Logger LOGGER = LoggerFactory.getLogger("tconarmorex/ToolDefinitionProvider");
	private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
	private static final String BASE = "tinkering/tool_definitions/";

	private static final String MAILLE = "tconstruct:maille";
	private static final String MAIL = "tconarmorex:armor_mail";
	private static final String PLATE = "tconarmorex:armor_plate";
	private static final String LINEAR = "tconarmorex:linear";

	/**
	 * Only the plate pieces built on the plate_large layout are described here; Tinkers keeps its
	 * own plate helmet, boots and shield.
	 */
	private static final ArmorItem.Type[] PLATE_SLOTS = {ArmorItem.Type.CHESTPLATE, ArmorItem.Type.LEGGINGS};

	private final PackOutput output;

	public ToolDefinitionProvider(PackOutput output) {
		this.output = output;
	}

	@Override
	public CompletableFuture<?> m_213708_(CachedOutput cache) {
		// Each piece is written under the definition id its material gives the slot, e.g.
		// tconarmorex:knights_helmet.
		for (ItemDefinition def : ItemDefinition.values()) {
			for (ArmorItem.Type type : ArmorItem.Type.values()) {
				writeDefinition(cache, def.Material().getDefinition(type).getId(), parts(def.name, type));
			}
		}

		for (ItemDefinition.Unique def : ItemDefinition.Unique.values()) {
			for (ArmorItem.Type type : Util.UNIQUE_SLOTS) {
				writeDefinition(cache, def.Material().getDefinition(type).getId(), parts(def.name, type));
			}
		}

		// Written under this mod's namespace; the mixin moves them to tconstruct:plate_<slot>.
		for (ArmorItem.Type type : PLATE_SLOTS) {
			writeDefinition(cache, TCAE.get("plate_" + type.name().toLowerCase()), parts("plate", type));
		}

		return CompletableFuture.completedFuture(null);
	}

	/**
	 * Part item ids of one piece of a set, slot by slot as in StationLayoutProvider's layout for
	 * it. A slot that takes mail or plate holds what ArmorModelProvider draws for that index. Ghost
	 * slots take no item and are left out.
	 */
	static List<String> parts(String set, ArmorItem.Type type) {
		String slot = type.name().toLowerCase();
		boolean small = type == ArmorItem.Type.HELMET || type == ArmorItem.Type.BOOTS;
		String frame = "tconarmorex:frame_of_" + slot;
		String plating = "tconstruct:" + slot + "_plating";
		return switch (set) {
			case "standard" -> List.of("tconarmorex:cast_" + slot, MAILLE, LINEAR);
			case "knights" -> List.of("tconarmorex:massive_cast_" + slot, MAILLE, LINEAR);
			case "explorers" -> List.of(frame, MAIL, LINEAR);
			// composite_small: frame, mail or plate, maille; composite_large: frame, two of mail
			// or plate, maille.
			case "light_composite" -> small ? List.of(frame, MAIL, MAILLE) : List.of(frame, MAIL, MAIL, MAILLE);
			case "heavy_composite" -> small ? List.of(frame, PLATE, MAILLE) : List.of(frame, PLATE, PLATE, MAILLE);
			case "mix_composite" -> List.of(frame, MAIL, PLATE, MAILLE);
			case "mix_composite_other" -> List.of(frame, PLATE, MAIL, MAILLE);
			// forged_small: frame, plating, mail or plate; forged_large: frame, plating, two of
			// mail or plate.
			case "light_forged" -> small ? List.of(frame, plating, MAIL) : List.of(frame, plating, MAIL, MAIL);
			case "heavy_forged" -> small ? List.of(frame, plating, PLATE) : List.of(frame, plating, PLATE, PLATE);
			case "mix_forged" -> List.of(frame, plating, MAIL, PLATE);
			case "mix_forged_other" -> List.of(frame, plating, PLATE, MAIL);
			// plate_large: two plating slots, then maille.
			case "plate" -> List.of(plating, plating, MAILLE);
			default -> throw new IllegalStateException("TCAE: no station layout for armor set " + set);
		};
	}

	private void writeDefinition(CachedOutput cache, ResourceLocation id, List<String> parts) {
		JsonArray array = new JsonArray();
		for (String part : parts) {
			JsonObject item = new JsonObject();
			item.addProperty("item", part);
			array.add(item);
		}
		JsonObject root = new JsonObject();
		root.add("parts", array);

		String path = "data/" + id.m_135827_() + "/" + BASE + id.m_135815_() + ".json";
		try {
			Path outputPath = output.m_245114_().resolve(path);
			Files.createDirectories(outputPath.getParent());
			byte[] bytes = GSON.toJson(root).getBytes(StandardCharsets.UTF_8);
			cache.m_213871_(outputPath, bytes, Hashing.sha1().hashBytes(bytes));
			LOGGER.info("Generated tool definition: {}", path);
		} catch (Exception e) {
			throw new RuntimeException("Failed to generate tool definition: " + path, e);
		}
	}

	@Override
	public String m_6055_() {
		return "TCAE Tool Definitions";
	}
}
