// Stand-in for Minecraft's ModelBakery, written from the mod's calls: built from the item model
// JSONs by path; it keeps the map it is given.
package net.minecraft.client.resources.model;

import java.util.Map;

import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.resources.ResourceLocation;

public class ModelBakery {
    private final Map<ResourceLocation, BlockModel> models;

    public ModelBakery(Map<ResourceLocation, BlockModel> models) {
        this.models = models;
    }

    public Map<ResourceLocation, BlockModel> getModels() {
        return models;
    }
}
