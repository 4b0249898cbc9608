/*
 * When the TC_ARMOR_PATCH flag is on, this rewrites the recipe JSON map at the start of
 * RecipeManager.apply. It drops four tconstruct swapping recipes. Each listed plate recipe and
 * plating-cast recipe found under a TCAE.get key then replaces the tconstruct recipe with the same
 * path. The TCAE keys are removed afterwards, so each replaced recipe is registered only under the
 * tconstruct id. With the flag off, the map is left as loaded.
 */
package teldera.patch.tconstruct.armorex.mixin;

import com.google.gson.JsonElement;

import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;
import net.minecraft.world.item.crafting.RecipeManager;

import teldera.patch.tconstruct.armorex.Config;
import teldera.patch.tconstruct.armorex.TCAE;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

import slimeknights.tconstruct.TConstruct;

@Mixin(value = RecipeManager.class, remap = false)
public abstract class RecipeManagerMixin {

    @Unique
    private static final String PLATE_RECIPES_PREFIX = "tools/armor/plate/";
    @Unique
    private static final String PARTS_CASTING_PREFIX = "tools/parts/casting/";
    @Unique
    private static final String[] OVERRIDE_PLATE_RECIPES = new String[]{"plate_helmet", "plate_chestplate", "plate_leggings", "plate_boots"};
    @Unique
    private static final String[] DEPRIVED_PLATE_RECIPES = new String[]{"helmet_swapping", "chestplate_swapping", "leggings_swapping", "boots_swapping"};

    @Unique
    private static final String[] PARTS_CASTING_OVERRIDES = new String[]{
            "helmet_plating_gold_cast",
            "helmet_plating_sand_cast",
            "chestplate_plating_gold_cast",
            "chestplate_plating_sand_cast",
            "leggings_plating_gold_cast",
            "leggings_plating_sand_cast",
            "boots_plating_gold_cast",
            "boots_plating_sand_cast"
    };

    /*
     * 重写板甲配方
     */

    @Inject(method = "apply", at = @At("HEAD"))
    private void tconarmorex$overrideRecipes(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller profiler, CallbackInfo ci) {
        if (!Config.TC_ARMOR_PATCH()){
            return;
        }
        // 清除 TC 板甲配方
        for (String name : DEPRIVED_PLATE_RECIPES) {
            map.remove(TConstruct.getResource(name));
        }

        // 用 TCAE 版本替换 TC 同名配方
        for (String name : OVERRIDE_PLATE_RECIPES) {
            // The same path is used for both keys, so the override only takes effect when the TCAE
            // file mirrors the tconstruct path exactly.
            String path = PLATE_RECIPES_PREFIX + name;
            ResourceLocation ourKey = TCAE.get(path);
            ResourceLocation tcKey = TConstruct.getResource(path);
            JsonElement ourData = map.get(ourKey);
            // When there is no TCAE data for this path, the tconstruct recipe is kept unchanged
            // rather than removed.
            if (ourData != null) {
                map.put(tcKey, ourData);
            }
            // 去掉 TCAE 自身路径，使其不以独立条目出现
            map.remove(ourKey);
        }

        // 用 TCAE 版本替换部件铸造配方
        for (String name : PARTS_CASTING_OVERRIDES) {
            // This loop works the same way as the plate loop, with PARTS_CASTING_PREFIX instead;
            // for example, boots_plating_sand_cast becomes
            // tools/parts/casting/boots_plating_sand_cast.
            String path = PARTS_CASTING_PREFIX + name;
            ResourceLocation ourKey = TCAE.get(path);
            ResourceLocation tcKey = TConstruct.getResource(path);
            JsonElement ourData = map.get(ourKey);
            if (ourData != null) {
                map.put(tcKey, ourData);
            }
            // The key is removed even when it was absent, since removing a missing key leaves the
            // map as it was.
            map.remove(ourKey);
        }
    }
}
