/*
 * Builds station layout JSON objects for the tconarmorex namespace and writes one file per layout
 * through the cached output. The overridden m_213708_ calls nine write methods in sequence. Each
 * write method assembles a root object with layout(), fills its slots through slotMulti(),
 * slotSingle() or ghostSlot(), and takes its sortIndex from SORT_INDEX. writeLayout() then adds
 * BASE and ".json" to the name, and writeJson() serializes the object and stores it. All writing
 * is synchronous, so the returned future is already complete.
 */
package teldera.patch.tconstruct.armorex.data;

import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StationLayoutProvider implements DataProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger("tconarmorex/StationLayoutProvider");
    /**
     * Pretty printing gives multi-line output. With HTML escaping off, characters such as '<', '>'
     * and '=' are written literally rather than as unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder()
            .setPrettyPrinting()
            .disableHtmlEscaping()
            .create();
    /**
     * Relative to the path from output.m_245114_(). For example, the name "knights" ends up at
     * data/tconarmorex/tinkering/station_layouts/knights.json.
     */
    private static final String BASE = "data/tconarmorex/tinkering/station_layouts/";

    private final PackOutput output;

    /**
     * Keyed by the same names that are passed to writeLayout. The values are distinct and span 32
     * (plate_small) to 40 (knights). Each write method unboxes its entry into an int parameter, so
     * a missing key throws a NullPointerException instead of falling back to a default. Map.of
     * also rejects duplicate keys when the class loads.
     */
    private static final Map<String, Integer> SORT_INDEX = Map.of(
        "standard",         35,
        "knights",          40,
        "explorers",        34,
        "composite_small",  36,
        "composite_large",  37,
        "forged_small",     38,
        "forged_large",     39,
        "plate_small",      32,
        "plate_large",      33
    );

    public StationLayoutProvider(PackOutput output) {
        this.output = output;
    }

    /**
     * Writes each layout in turn on the calling thread. If one write throws, the RuntimeException
     * from writeJson propagates out before the later layouts are written.
     */
    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        writeStandard(cache);
        writeKnights(cache);
        writeExplorers(cache);
        writeCompositeSmall(cache);
        writeCompositeLarge(cache);
        writeForgedSmall(cache);
        writeForgedLarge(cache);
        writePlateSmall(cache);
        writePlateLarge(cache);
        return CompletableFuture.completedFuture(null);
    }

    // region Helpers

    private JsonObject icon(String pattern) {
        // The root-level icon is an object whose pattern gets the tconarmorex: prefix. Slot icons
        // differ: slot() stores them as full strings.
        JsonObject obj = new JsonObject();
        obj.addProperty("pattern", "tconarmorex:" + pattern);
        return obj;
    }

    private JsonObject filterItem(String item) {
        JsonObject obj = new JsonObject();
        obj.addProperty("item", item);
        return obj;
    }

    /**
     * Each item becomes its own {"item": id} object, kept in argument order. With no items the
     * result is an empty array.
     */
    private JsonArray filterArray(String... items) {
        JsonArray arr = new JsonArray();
        for (String item : items) arr.add(filterItem(item));
        return arr;
    }

    /**
     * Shared by slotMulti and slotSingle, so the filter is either an array of item objects or a
     * single item object. x and y are stored as given.
     */
    private JsonObject slot(JsonElement filter, String icon, String translationKey, int x, int y) {
        JsonObject obj = new JsonObject();
        obj.add("filter", filter);
        obj.addProperty("icon", icon);
        obj.addProperty("translation_key", translationKey);
        obj.addProperty("x", x);
        obj.addProperty("y", y);
        return obj;
    }

    private JsonObject slotMulti(String[] items, String icon, String translationKey, int x, int y) {
        return slot(filterArray(items), icon, translationKey, x, y);
    }

    private JsonObject slotSingle(String item, String icon, String translationKey, int x, int y) {
        return slot(filterItem(item), icon, translationKey, x, y);
    }

    /**
     * Unlike the other slots, its filter is an empty array and its translation key is the empty
     * string; callers place it at (-2048, -2048). Standard, knights, composite_small and
     * forged_small each append one after three real slots, which gives them four input_slots
     * entries.
     */
    private JsonObject ghostSlot(int x, int y) {
        JsonObject obj = new JsonObject();
        obj.add("filter", new JsonArray());
        obj.addProperty("icon", "tconarmorex:ghost_slot");
        obj.addProperty("translation_key", "");
        obj.addProperty("x", x);
        obj.addProperty("y", y);
        return obj;
    }

    /**
     * Slots go into input_slots in argument order, so the order of each write method's arguments
     * is the order in the file. For example, writePlateSmall yields two entries, plating then
     * maille, with sortIndex 32.
     */
    private JsonObject layout(String pattern, String guiKey, int sortIndex, JsonObject... slots) {
        JsonObject root = new JsonObject();
        root.add("icon", icon(pattern));
        JsonArray inputSlots = new JsonArray();
        for (JsonObject slot : slots) inputSlots.add(slot);
        root.add("input_slots", inputSlots);
        root.addProperty("sortIndex", sortIndex);
        root.addProperty("translation_key", guiKey);
        return root;
    }

    /**
     * The name only sets the file name. The pattern and translation key are passed to layout()
     * separately.
     */
    private void writeLayout(CachedOutput cache, String name, JsonObject json) {
        writeJson(cache, BASE + name + ".json", json);
    }

    // endregion

    private void writeStandard(CachedOutput cache) {
        // Standard and knights differ only in sortIndex and in the first slot's cast items, icon
        // and pattern key. Both put maille at (20, 56) and linear at (46, 56).
        writeLayout(cache, "standard", layout("standard", "gui.tconarmorex.standard", SORT_INDEX.get("standard"),
                slotMulti(new String[]{"tconarmorex:cast_helmet", "tconarmorex:cast_chestplate", "tconarmorex:cast_leggings", "tconarmorex:cast_boots"},
                        "tconarmorex:armor_cast", "pattern.tconarmorex.armor_cast", 33, 33),
                slotSingle("tconstruct:maille", "tconstruct:maille", "item.tconstruct.maille", 20, 56),
                slotSingle("tconarmorex:linear", "tconarmorex:linear", "item.tconarmorex.linear", 46, 56),
                ghostSlot(-2048, -2048)
        ));
    }

    private void writeKnights(CachedOutput cache) {
        writeLayout(cache, "knights", layout("knights", "gui.tconarmorex.knights", SORT_INDEX.get("knights"),
                slotMulti(new String[]{"tconarmorex:massive_cast_helmet", "tconarmorex:massive_cast_chestplate", "tconarmorex:massive_cast_leggings", "tconarmorex:massive_cast_boots"},
                        "tconarmorex:massive_armor_cast", "pattern.tconarmorex.massive_armor_cast", 33, 33),
                slotSingle("tconstruct:maille", "tconstruct:maille", "item.tconstruct.maille", 20, 56),
                slotSingle("tconarmorex:linear", "tconarmorex:linear", "item.tconarmorex.linear", 46, 56),
                ghostSlot(-2048, -2048)
        ));
    }

    private void writeExplorers(CachedOutput cache) {
        // Three slots sit in one column at x = 33, at y = 20, 46 and 72, with no ghost slot.
        writeLayout(cache, "explorers", layout("explorers", "gui.tconarmorex.explorers", SORT_INDEX.get("explorers"),
                slotMulti(new String[]{"tconarmorex:frame_of_helmet", "tconarmorex:frame_of_chestplate", "tconarmorex:frame_of_leggings", "tconarmorex:frame_of_boots"},
                        "tconarmorex:armor_frame", "pattern.tconarmorex.armor_frame", 33, 20),
                slotSingle("tconarmorex:armor_mail", "tconarmorex:armor_mail", "item.tconarmorex.armor_mail", 33, 46),
                slotSingle("tconarmorex:linear", "tconarmorex:linear", "item.tconarmorex.linear", 33, 72)
        ));
    }

    private void writeCompositeSmall(CachedOutput cache) {
        writeLayout(cache, "composite_small", layout("composite_small", "gui.tconarmorex.composite_small", SORT_INDEX.get("composite_small"),
                slotMulti(new String[]{"tconarmorex:frame_of_helmet", "tconarmorex:frame_of_boots"},
                        "tconarmorex:armor_frame_small", "pattern.tconarmorex.armor_frame", 33, 20),
                slotMulti(new String[]{"tconarmorex:armor_mail", "tconarmorex:armor_plate"},
                        "tconarmorex:mail_plate", "pattern.tconarmorex.mail-plate", 33, 46),
                slotSingle("tconstruct:maille", "tconstruct:maille", "item.tconstruct.maille", 33, 72),
                ghostSlot(-2048, -2048)
        ));
    }

    private void writeCompositeLarge(CachedOutput cache) {
        // The two mail_plate slots share filter, icon and key and differ only in x (46 and 20).
        // The frame slot here sits at y = 23 rather than 20.
        writeLayout(cache, "composite_large", layout("composite_large", "gui.tconarmorex.composite_large", SORT_INDEX.get("composite_large"),
                slotMulti(new String[]{"tconarmorex:frame_of_chestplate", "tconarmorex:frame_of_leggings"},
                        "tconarmorex:armor_frame_large", "pattern.tconarmorex.armor_frame", 33, 23),
                slotMulti(new String[]{"tconarmorex:armor_mail", "tconarmorex:armor_plate"},
                        "tconarmorex:mail_plate", "pattern.tconarmorex.mail-plate", 46, 46),
                slotMulti(new String[]{"tconarmorex:armor_mail", "tconarmorex:armor_plate"},
                        "tconarmorex:mail_plate", "pattern.tconarmorex.mail-plate", 20, 46),
                slotSingle("tconstruct:maille", "tconstruct:maille", "item.tconstruct.maille", 33, 69)
        ));
    }

    private void writeForgedSmall(CachedOutput cache) {
        // Plating is listed second but placed above the frame (y = 20 against 46). Order in
        // input_slots follows the arguments, not the position.
        writeLayout(cache, "forged_small", layout("forged_small", "gui.tconarmorex.forged_small", SORT_INDEX.get("forged_small"),
                slotMulti(new String[]{"tconarmorex:frame_of_helmet", "tconarmorex:frame_of_boots"},
                        "tconarmorex:armor_frame_small", "pattern.tconarmorex.armor_frame", 33, 46),
                slotMulti(new String[]{"tconstruct:helmet_plating", "tconstruct:boots_plating"},
                        "tconarmorex:plating_small", "pattern.tconstruct.plating", 33, 20),
                slotMulti(new String[]{"tconarmorex:armor_mail", "tconarmorex:armor_plate"},
                        "tconarmorex:mail_plate", "pattern.tconarmorex.mail-plate", 33, 72),
                ghostSlot(-2048, -2048)
        ));
    }

    private void writeForgedLarge(CachedOutput cache) {
        // Two identical mail_plate slots sit at (10, 59) and (56, 59). There is no ghost slot, so
        // this layout has four entries.
        writeLayout(cache, "forged_large", layout("forged_large", "gui.tconarmorex.forged_large", SORT_INDEX.get("forged_large"),
                slotMulti(new String[]{"tconarmorex:frame_of_chestplate", "tconarmorex:frame_of_leggings"},
                        "tconarmorex:armor_frame_large", "pattern.tconarmorex.armor_frame", 33, 46),
                slotMulti(new String[]{"tconstruct:chestplate_plating", "tconstruct:leggings_plating"},
                        "tconarmorex:plating_large", "pattern.tconstruct.plating", 33, 20),
                slotMulti(new String[]{"tconarmorex:armor_mail", "tconarmorex:armor_plate"},
                        "tconarmorex:mail_plate", "pattern.tconarmorex.mail-plate", 10, 59),
                slotMulti(new String[]{"tconarmorex:armor_mail", "tconarmorex:armor_plate"},
                        "tconarmorex:mail_plate", "pattern.tconarmorex.mail-plate", 56, 59)
        ));
    }

    private void writePlateSmall(CachedOutput cache) {
        // With only two entries, this is the smallest layout written here.
        writeLayout(cache, "plate_small", layout("plate_small", "gui.tconarmorex.plate_small", SORT_INDEX.get("plate_small"),
                slotMulti(new String[]{"tconstruct:helmet_plating", "tconstruct:boots_plating"},
                        "tconarmorex:plating_small", "pattern.tconstruct.plating", 33, 32),
                slotSingle("tconstruct:maille", "tconstruct:maille", "item.tconstruct.maille", 33, 58)
        ));
    }

    private void writePlateLarge(CachedOutput cache) {
        // The same plating slot appears twice, at x = 20 and 46, and maille sits below at x = 33,
        // midway between them.
        writeLayout(cache, "plate_large", layout("plate_large", "gui.tconarmorex.plate_large", SORT_INDEX.get("plate_large"),
                slotMulti(new String[]{"tconstruct:chestplate_plating", "tconstruct:leggings_plating"},
                        "tconarmorex:plating_large", "pattern.tconstruct.plating", 20, 33),
                slotMulti(new String[]{"tconstruct:chestplate_plating", "tconstruct:leggings_plating"},
                        "tconarmorex:plating_large", "pattern.tconstruct.plating", 46, 33),
                slotSingle("tconstruct:maille", "tconstruct:maille", "item.tconstruct.maille", 33, 56)
        ));
    }

    private void writeJson(CachedOutput cache, String path, JsonObject json) {
        try {
            // Resolves the relative path against output.m_245114_() and creates any missing parent
            // folders before writing.
            Path outputPath = output.m_245114_().resolve(path);
            Files.createDirectories(outputPath.getParent());
            // Serialized once to UTF-8, so the SHA-1 hash passed to m_213871_ is computed from
            // exactly the bytes handed over.
            byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
            cache.m_213871_(outputPath, bytes, Hashing.sha1().hashBytes(bytes));
            LOGGER.info("Generated station layout: {}", path);
        } catch (Exception e) {
            throw new RuntimeException("Failed to generate station layout: " + path, e);
        }
    }

    /**
     * Fixed label for this provider.
     */
    @Override
    public String m_6055_() {
        return "TCAE Station Layouts";
    }
}
