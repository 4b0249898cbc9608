/*
 * Generates Tinkers' Construct recipe JSON for the armor add-on and writes each file through the
 * data generator's cache. The entry method walks fixed name tables in order. First, for every
 * pattern part it emits gold and sand cast-making recipes. Next come part casting and part builder
 * recipes from two cost maps: add-on parts under "tconarmorex" and plating overrides under
 * "tconstruct". Then it writes tool building recipes for every armor definition and slot, and
 * finally reinforcement casting. Each write helper builds one JsonObject and hands it to
 * writeJson, the only method that touches disk.
 */
package teldera.patch.tconstruct.armorex.data;

import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import io.netty.handler.codec.MessageAggregationException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.world.item.ArmorItem;

import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.armors.ItemDefinition;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RecipeProvider implements DataProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger("tconarmorex/RecipeProvider");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    /**
     * All path constants are relative to the pack output root and end in a slash, because helpers
     * append subfolders and file names directly.
     */
    private static final String BASE = "data/tconarmorex/recipes/smeltery/casts/";
    private static final String CASTING_BASE = "data/tconarmorex/recipes/tools/parts/casting/";
    private static final String PART_BUILDER = "data/tconarmorex/recipes/tools/parts/builder/";
    private static final String TOOL_BUILDING = "data/tconarmorex/recipes/tools/armor/";
    private static final String REINFORCEMENT_CASTING = "data/tconarmorex/recipes/smeltery/casting/reinforcement/";
    private final PackOutput output;
    /**
     * Keys here are plating part names whose recipes reference "tconstruct" ids but are written
     * into this add-on's folders. None of them appears in PARTS_COSTS, which keeps their file
     * names, derived only from the part name, apart from the add-on parts' files.
     */
    private static final Map<String, Integer> PARTS_COSTS_OVERRIDE = Map.of(
            "helmet_plating", 2,
            "chestplate_plating", 3,
            "leggings_plating", 3,
            "boots_plating", 2
    );

    /**
     * Each cost is passed unchanged as item_cost for part casting and as cost for the part
     * builder, e.g. "massive_cast_chestplate" gets 14 in both.
     */
    private static final Map<String, Integer> PARTS_COSTS = Map.ofEntries(
            Map.entry("cast_helmet", 4),
            Map.entry("cast_chestplate", 8),
            Map.entry("cast_leggings", 7),
            Map.entry("cast_boots", 3),
            Map.entry("frame_of_helmet", 3),
            Map.entry("frame_of_chestplate", 6),
            Map.entry("frame_of_leggings", 5),
            Map.entry("frame_of_boots", 2),
            Map.entry("massive_cast_helmet", 8),
            Map.entry("massive_cast_chestplate", 14),
            Map.entry("massive_cast_leggings", 12),
            Map.entry("massive_cast_boots", 6),
            Map.entry("armor_plate", 2),
            Map.entry("armor_mail", 1),
            Map.entry("linear", 2)
    );

    /**
     * These are the same 15 names as the PARTS_COSTS keys. This list drives the cast-making
     * recipes while the map drives the part recipes, so a new part needs an entry in both.
     */
    private static final List<String> PARTS = List.of(
            "armor_plate", "armor_mail",
            "cast_helmet", "cast_chestplate", "cast_leggings", "cast_boots",
            "frame_of_helmet", "frame_of_chestplate", "frame_of_leggings", "frame_of_boots",
            "massive_cast_helmet", "massive_cast_chestplate", "massive_cast_leggings", "massive_cast_boots",
            "linear"
    );

    public RecipeProvider(PackOutput output){
        this.output = output;
    }

    /**
     * Every file is written synchronously on the calling thread before returning, so the returned
     * future is already complete. A failed write surfaces as the RuntimeException from writeJson,
     * not as a failed future.
     */
    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache){
        for (String part : PARTS) {
            writeGoldCast(cache, part);
            // Block recipes turn the part plus a sand tag into 4 casts, while the builder-cast and
            // molding recipes below yield one. For example, part "linear" with "red_sand" produces
            // "tconarmorex:linear_red_sand_cast".
            writeSandBuilderBlock(cache, part, "sand", "colorless", 4);
            writeSandBuilderBlock(cache, part, "red_sand", "red", 4);
            writeSandBuilderCast(cache, part, "sand", "sand");
            writeSandBuilderCast(cache, part, "red_sand", "red_sand");
            writeMolding(cache, part, "sand", "sand");
            writeMolding(cache, part, "red_sand", "red_sand");
        }

        // Map.ofEntries gives no fixed iteration order, which does not matter here because each
        // entry writes to its own file.
        for (Map.Entry<String, Integer> entry : PARTS_COSTS.entrySet()){
            writePartGoldCast(cache, entry.getKey(),entry.getValue(),"tconarmorex");
            writePartSandCast(cache,entry.getKey(),entry.getValue(),"tconarmorex");
        }

        for (Map.Entry<String, Integer> entry : PARTS_COSTS_OVERRIDE.entrySet()){
            writePartGoldCast(cache, entry.getKey(),entry.getValue(),"tconstruct");
            writePartSandCast(cache,entry.getKey(),entry.getValue(),"tconstruct");
        }

        for (Map.Entry<String, Integer> entry : PARTS_COSTS.entrySet()){
            writePartBuilder(cache, entry.getKey(), entry.getValue(), "tconarmorex");
        }

        for (Map.Entry<String, Integer> entry : PARTS_COSTS_OVERRIDE.entrySet()){
            writePartBuilder(cache,entry.getKey(), entry.getValue(), "tconstruct");
        }

        // Composite and forged definitions share two slot layouts split by size: helmet and boots
        // take the "_small" layout, chestplate and leggings the "_large" one, and any other
        // definition uses a layout named after itself. Example: "heavy_forged" with LEGGINGS
        // writes armor/heavy_forged/heavy_forged_leggings.json with layout
        // "tconarmorex:forged_large".
        for (ItemDefinition def : ItemDefinition.values()){
            String name = def.name;
            for (ArmorItem.Type type : ArmorItem.Type.values()){
                String piece = type.name().toLowerCase();
                String layout = switch (name){
                    case "light_composite", "heavy_composite" ->
                            type == ArmorItem.Type.HELMET || type == ArmorItem.Type.BOOTS ? "composite_small" : "composite_large";
                    case "light_forged", "heavy_forged" ->
                            type == ArmorItem.Type.HELMET || type == ArmorItem.Type.BOOTS ? "forged_small" : "forged_large";
                    default -> name;
                };
                writeToolBuilding(cache, name, name + "_" + piece, "tconarmorex", layout);
            }
        }

        for (ItemDefinition.Unique def: ItemDefinition.Unique.values()){
            String name = def.name;
            // Unique definitions iterate only Util.UNIQUE_SLOTS and use a large layout. A name
            // other than the four listed throws, which aborts generation.
            for (ArmorItem.Type type : Util.UNIQUE_SLOTS){
                String piece = type.name().toLowerCase();
                String layout = switch(name){
                    case "mix_composite", "mix_composite_other" -> "composite_large";
                    case "mix_forged", "mix_forged_other" -> "forged_large";
                    default -> throw new MessageAggregationException("TCAE: Invalid ArmorItemDefinition: Unique");
                };
                writeToolBuilding(cache, name, name + "_" + piece, "tconarmorex", layout);
            }
        }

        // Plate armor results use "tconstruct" ids but layouts from "tconarmorex", e.g. result
        // "tconstruct:plate_boots" with "tconarmorex:plate_small", written under armor/plate/.
        for (ArmorItem.Type type : ArmorItem.Type.values()){
            String piece = type.name().toLowerCase();
            String layout = type == ArmorItem.Type.HELMET || type == ArmorItem.Type.BOOTS ? "plate_small" : "plate_large";
            writeToolBuilding(cache, "plate", "plate_"+piece, "tconstruct", layout);
        }

        // Each reinforcement casts 90 units of its molten fluid onto a consumed obsidian pane; the
        // last argument only sets the cooling time.
        writeReinforcementCasting(cache,"hepatizon_reinforcement","forge:molten_hepatizon",75);
        writeReinforcementCasting(cache,"manyullyn_reinforcement","forge:molten_manyullyn",102);
        writeReinforcementCasting(cache,"queens_slime_reinforcement","tconstruct:molten_queens_slime",88);
        writeReinforcementCasting(cache,"netherite_reinforcement","forge:molten_netherite",121);

        return CompletableFuture.completedFuture(null);
    }

    private String itemId(String part) {
        return "tconarmorex:" + part;
    }

    /**
     * The cast slot takes the part made of any material and consumes it, and 90 units of molten
     * gold yield the gold cast. For example, "armor_mail" writes casts/gold/armor_mail.json with
     * result "tconarmorex:armor_mail_cast".
     */
    private void writeGoldCast(CachedOutput cache, String part) {
        JsonObject root = new JsonObject();
        root.addProperty("type", "tconstruct:casting_table");

        JsonObject cast = new JsonObject();
        cast.addProperty("type", "tconstruct:material");
        cast.addProperty("item", itemId(part));
        root.add("cast", cast);

        root.addProperty("cast_consumed", true);
        root.addProperty("cooling_time", 57);

        JsonObject fluid = new JsonObject();
        fluid.addProperty("amount", 90);
        fluid.addProperty("tag", "forge:molten_gold");
        root.add("fluid", fluid);

        root.addProperty("result", itemId(part) + "_cast");
        root.addProperty("switch_slots", true);

        writeJson(cache, BASE + "gold/" + part + ".json", root);
    }

    /**
     * sandDir names both the output folder and the infix of the result id, while sandTag picks the
     * forge:sand subtag, so "red_sand" is paired with "forge:sand/red".
     */
    private void writeSandBuilderBlock(CachedOutput cache, String part, String sandDir, String sandTag, int count) {
        JsonObject root = new JsonObject();
        root.addProperty("type", "tconstruct:item_part_builder");
        root.addProperty("pattern", itemId(part));

        JsonObject patternItem = new JsonObject();
        patternItem.addProperty("tag", "forge:sand/" + sandTag);
        root.add("pattern_item", patternItem);

        JsonObject result = new JsonObject();
        result.addProperty("count", count);
        result.addProperty("item", itemId(part) + "_" + sandDir + "_cast");
        root.add("result", result);

        writeJson(cache, BASE + sandDir + "/builder_block/" + part + ".json", root);
    }

    /**
     * The pattern item is the "tconstruct:casts/<castTag>" tag rather than a sand block, and the
     * result is a single cast written under builder_cast.
     */
    private void writeSandBuilderCast(CachedOutput cache, String part, String sandDir, String castTag) {
        JsonObject root = new JsonObject();
        root.addProperty("type", "tconstruct:item_part_builder");
        root.addProperty("pattern", itemId(part));

        JsonObject patternItem = new JsonObject();
        patternItem.addProperty("tag", "tconstruct:casts/" + castTag);
        root.add("pattern_item", patternItem);

        root.addProperty("result", itemId(part) + "_" + sandDir + "_cast");

        writeJson(cache, BASE + sandDir + "/builder_cast/" + part + ".json", root);
    }

    /**
     * On the molding table the sand cast tag fills the material slot and the part made of any
     * material is the pattern; the part is not listed as consumed here.
     */
    private void writeMolding(CachedOutput cache, String part, String sandDir, String castTag) {
        JsonObject root = new JsonObject();
        root.addProperty("type", "tconstruct:molding_table");

        JsonObject material = new JsonObject();
        material.addProperty("tag", "tconstruct:casts/" + castTag);
        root.add("material", material);

        JsonObject pattern = new JsonObject();
        pattern.addProperty("type", "tconstruct:material");
        pattern.addProperty("item", itemId(part));
        root.add("pattern", pattern);

        root.addProperty("result", itemId(part) + "_" + sandDir + "_cast");

        writeJson(cache, BASE + sandDir + "/molding/" + part + ".json", root);
    }

    /**
     * Gold casts come from the multi_use tag and are not marked consumed, unlike
     * writePartSandCast, which reads single_use and sets cast_consumed. Example:
     * ("helmet_plating", 2, "tconstruct") gives tag "tconstruct:casts/multi_use/helmet_plating"
     * and result "tconstruct:helmet_plating" in parts/casting/helmet_plating_gold_cast.json.
     */
    private void writePartGoldCast(CachedOutput cache, String part, int cost, String modid) {
        JsonObject root = new JsonObject();
        root.addProperty("type", "tconstruct:table_casting_material");

        JsonObject cast = new JsonObject();
        cast.addProperty("tag", modid + ":casts/multi_use/" + part);
        root.add("cast", cast);

        root.addProperty("item_cost", cost);
        root.addProperty("result", modid + ":" + part);

        writeJson(cache, CASTING_BASE + part + "_gold_cast.json", root);
    }

    private void writePartSandCast(CachedOutput cache, String part, int cost, String modid) {
        JsonObject root = new JsonObject();
        root.addProperty("type", "tconstruct:table_casting_material");

        JsonObject cast = new JsonObject();
        cast.addProperty("tag", modid + ":casts/single_use/" + part);
        root.add("cast", cast);

        root.addProperty("cast_consumed", true);
        root.addProperty("item_cost", cost);
        root.addProperty("result", modid + ":" + part);

        writeJson(cache, CASTING_BASE + part + "_sand_cast.json", root);
    }

    /**
     * pattern_item is an array, so either the default pattern tag or the matching cast item
     * "<modid>:<part>_cast" is accepted as the pattern.
     */
    private void writePartBuilder(CachedOutput cache, String part, int cost, String modid) {
        JsonObject root = new JsonObject();
        root.addProperty("type", "tconstruct:part_builder");
        root.addProperty("cost", cost);
        root.addProperty("pattern", modid + ":" + part);

        JsonArray patternItems = new JsonArray();
        JsonObject defaultPattern = new JsonObject();
        defaultPattern.addProperty("tag", "tconstruct:patterns/default");
        patternItems.add(defaultPattern);
        JsonObject cast = new JsonObject();
        cast.addProperty("item", modid + ":" + part + "_cast");
        patternItems.add(cast);
        root.add("pattern_item", patternItems);

        JsonObject result = new JsonObject();
        result.addProperty("item", modid + ":" + part);
        root.add("result", result);

        writeJson(cache, PART_BUILDER + part + ".json", root);
    }

    /**
     * setDir only chooses the subfolder and modid only the result namespace; the slot layout is
     * always looked up under "tconarmorex".
     */
    private void writeToolBuilding(CachedOutput cache,String setDir, String name, String modid, String layout){
        JsonObject root = new JsonObject();
        root.addProperty("type","tconstruct:tool_building");
        root.addProperty("result", modid + ":" + name);
        root.addProperty("result_count",1);
        root.addProperty("slot_layout", "tconarmorex:" + layout);

        writeJson(cache, TOOL_BUILDING + setDir + "/" + name + ".json", root);
    }

    private void writeReinforcementCasting(CachedOutput cache, String name, String fluidTag, int coolingTime){
        JsonObject root = new JsonObject();
        root.addProperty("type", "tconstruct:casting_table");

        JsonObject cast = new JsonObject();
        cast.addProperty("item", "tconstruct:obsidian_pane");
        root.add("cast", cast);

        root.addProperty("cast_consumed", true);
        root.addProperty("cooling_time", coolingTime);

        JsonObject fluid = new JsonObject();
        fluid.addProperty("amount",90);
        fluid.addProperty("tag",fluidTag);
        root.add("fluid", fluid);

        root.addProperty("result","tconarmorex:" + name);

        writeJson(cache, REINFORCEMENT_CASTING + name + ".json", root);
    }

    /**
     * Resolves the relative path against the pack output root and creates any missing parent
     * folders. It then serializes with pretty printing and no HTML escaping, and hands the UTF-8
     * bytes to the cache with their SHA-1 hash. Any exception, including an I/O failure, is
     * rethrown unchecked with the path in its message.
     */
    private void writeJson(CachedOutput cache, String path, JsonObject json) {
        try {
            Path outputPath = this.output.m_245114_().resolve(path);
            Files.createDirectories(outputPath.getParent());
            byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
            cache.m_213871_(outputPath, bytes, Hashing.sha1().hashBytes(bytes));
            LOGGER.info("Generated recipe: {}", path);
        } catch (Exception e) {
            throw new RuntimeException("Failed to generate recipe: " + path, e);
        }
    }

    /**
     * This label is returned as the provider's name.
     */
    @Override
    public String m_6055_() {
        return "TCAE Cast Recipes";
    }
}
