// Stand-in for Minecraft's RecipeManager, written from the mod's calls: keeps the recipe JSON by id
// (the recipes themselves are not rebuilt).
package net.minecraft.world.item.crafting;

import java.util.Map;
import java.util.TreeMap;

import com.google.gson.JsonElement;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.util.profiling.ProfilerFiller;

public class RecipeManager {
    private final Map<ResourceLocation, JsonElement> recipes = new TreeMap<>();

    public void apply(Map<ResourceLocation, JsonElement> map, ResourceManager manager, ProfilerFiller profiler) {
        recipes.clear();
        recipes.putAll(map);
    }

    public Map<ResourceLocation, JsonElement> getRecipes() {
        return recipes;
    }
}
