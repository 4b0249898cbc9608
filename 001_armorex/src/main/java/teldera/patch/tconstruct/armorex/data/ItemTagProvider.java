/*
 * Generates item tag JSON files. The entry method builds per-slot lists of armor ids from
 * ItemDefinition (all four slots) and ItemDefinition.Unique (chestplate and leggings only), merges
 * them, and writes the lists to tconstruct modifiable tags. It then builds the cast tags from the
 * registered tool parts. generateTag wraps each list in an object with replace and values, writes
 * it to data/<namespace>/tags/items/<name>.json and passes the bytes and their SHA-1 hash to the
 * cache.
 */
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

import teldera.patch.tconstruct.armorex.armors.ItemDefinition;
import teldera.patch.tconstruct.armorex.register.ItemRegister;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import slimeknights.mantle.registration.object.ItemObject;
import slimeknights.tconstruct.library.tools.part.ToolPartItem;

public class ItemTagProvider implements DataProvider {
    private static final Logger LOGGER = LoggerFactory.getLogger("tconarmorex/ItemTagProvider");
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
    private final PackOutput output;

    public ItemTagProvider(PackOutput output) {
        this.output = output;
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        // Collect armor item references
        JsonArray helmets = new JsonArray();
        JsonArray chestplates = new JsonArray();
        JsonArray leggings = new JsonArray();
        JsonArray boots = new JsonArray();

        // Ids take the form tconarmorex:<def.name>_<slot>, with the suffix taken from each armor
        // type's name method.
        for (ItemDefinition def : ItemDefinition.values()) {
            helmets.add("tconarmorex:" + def.name + "_" + ArmorItem.Type.HELMET.m_266355_());
            chestplates.add("tconarmorex:" + def.name + "_" + ArmorItem.Type.CHESTPLATE.m_266355_());
            leggings.add("tconarmorex:" + def.name + "_" + ArmorItem.Type.LEGGINGS.m_266355_());
            boots.add("tconarmorex:" + def.name + "_" + ArmorItem.Type.BOOTS.m_266355_());
        }

        // Unique definitions add only chestplate and leggings entries, so they appear in no helmet
        // or boot tags.
        for (ItemDefinition.Unique def : ItemDefinition.Unique.values()) {
            chestplates.add("tconarmorex:" + def.name + "_" + ArmorItem.Type.CHESTPLATE.m_266355_());
            leggings.add("tconarmorex:" + def.name + "_" + ArmorItem.Type.LEGGINGS.m_266355_());
        }

        // The merged list is ordered helmets, chestplates, leggings, boots, and the same array is
        // written to the durability, armor and trim tags.
        JsonArray allArmorItems = new JsonArray();
        allArmorItems.addAll(helmets);
        allArmorItems.addAll(chestplates);
        allArmorItems.addAll(leggings);
        allArmorItems.addAll(boots);

        // Generate tags
        generateTag(cache, "tconstruct", "modifiable/durability", allArmorItems, false);
        generateTag(cache, "tconstruct", "modifiable/armor", allArmorItems, false);
        generateTag(cache, "tconstruct", "modifiable/armor/helmets", helmets, false);
        generateTag(cache, "tconstruct", "modifiable/armor/chestplates", chestplates, false);
        generateTag(cache, "tconstruct", "modifiable/armor/leggings", leggings, false);
        generateTag(cache, "tconstruct", "modifiable/armor/boots", boots, false);
        generateTag(cache, "tconstruct", "modifiable/armor/trim", allArmorItems, false);

        // Generate cast tags for each tool part
        generateCastTags(cache, ItemRegister.PARTS);

        return CompletableFuture.completedFuture(null);
    }

    /**
     * For each part, builds its three cast ids, writes a per-part single_use tag (sand and red
     * sand) and multi_use tag (gold), and collects references to them. The five aggregate
     * tconstruct cast tags are written after the loop.
     */
    private void generateCastTags(CachedOutput cache, List<ItemObject<ToolPartItem>> parts) {
        JsonArray goldCastTag = new JsonArray();
        JsonArray sandCastTag = new JsonArray();
        JsonArray redSandCastTag = new JsonArray();
        JsonArray castsMulti = new JsonArray();
        JsonArray castsSingle = new JsonArray();

        for (ItemObject<ToolPartItem> part : parts) {
            ResourceLocation key = part.getId();
            String modId = key.m_135827_();
            String name = key.m_135815_();
            String regName = key.toString();
            // Suffixes are appended to the full registry name, so a part ns:plate yields
            // ns:plate_cast, ns:plate_sand_cast and ns:plate_red_sand_cast.
            String goldKey = regName + "_cast";
            String sandKey = regName + "_sand_cast";
            String redSandKey = regName + "_red_sand_cast";
            String singleTagPath = "casts/single_use/" + name;
            String multiTagPath = "casts/multi_use/" + name;

            goldCastTag.add(goldKey);
            sandCastTag.add(sandKey);
            redSandCastTag.add(redSandKey);

            // The aggregate single_use and multi_use lists hold tag references prefixed with '#',
            // not item ids.
            castsSingle.add("#" + modId + ":" + singleTagPath);
            castsMulti.add("#" + modId + ":" + multiTagPath);

            JsonArray multiArray = new JsonArray();
            JsonArray singleArray = new JsonArray();
            multiArray.add(goldKey);
            singleArray.add(sandKey);
            singleArray.add(redSandKey);

            // Per-part tags go under the part's own namespace, while the aggregates below go under
            // tconstruct.
            generateTag(cache, modId, singleTagPath, singleArray, false);
            generateTag(cache, modId, multiTagPath, multiArray, false);
        }

        generateTag(cache, "tconstruct", "casts/gold", goldCastTag, false);
        generateTag(cache, "tconstruct", "casts/sand", sandCastTag, false);
        generateTag(cache, "tconstruct", "casts/red_sand", redSandCastTag, false);
        generateTag(cache, "tconstruct", "casts/single_use", castsSingle, false);
        generateTag(cache, "tconstruct", "casts/multi_use", castsMulti, false);
    }

    /**
     * replace is written as given; every call in this class passes false.
     */
    private void generateTag(CachedOutput cache, String namespace, String name, JsonArray values, boolean replace) {
        JsonObject json = new JsonObject();
        json.addProperty("replace", replace);
        json.add("values", values);
        try {
            // Tag files resolve against output.m_245114_(), so the namespace and name become
            // directories under data/.
            Path filePath = output.m_245114_().resolve("data/" + namespace + "/tags/items/" + name + ".json");
            Files.createDirectories(filePath.getParent());
            byte[] bytes = GSON.toJson(json).getBytes(StandardCharsets.UTF_8);
            cache.m_213871_(filePath, bytes, Hashing.sha1().hashBytes(bytes));
            LOGGER.info("Generated tag: data/{}/tags/items/{}.json", namespace, name);
        } catch (Exception e) {
            throw new RuntimeException("Failed to generate tag data/" + namespace + "/tags/items/" + name + ".json", e);
        }
    }

    @Override
    public String m_6055_() {
        return "TCAE Armor Item Tags";
    }
}
