// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.client.data.AbstractArmorModelProvider,
// written from the mod's calls.
package slimeknights.tconstruct.library.client.data;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;

import slimeknights.tconstruct.library.client.armor.texture.ArmorTextureSupplier;

/**
 * Writes the armor models a subclass adds in addModels(), each to
 * assets/&lt;namespace&gt;/tinkering/armor_models/&lt;path&gt;.json as {"layers": [...]}, one
 * serialized texture supplier per layer, in the order given.
 */
public abstract class AbstractArmorModelProvider implements DataProvider {

    private final PackOutput output;
    private final Map<ResourceLocation, ArmorTextureSupplier[]> models = new LinkedHashMap<>();

    public AbstractArmorModelProvider(PackOutput output) {
        this.output = output;
    }

    /**
     * Calls addModel for every armor model to write.
     */
    protected abstract void addModels();

    protected void addModel(ResourceLocation name, ArmorTextureSupplier... layers) {
        models.put(name, layers);
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        addModels();
        for (Map.Entry<ResourceLocation, ArmorTextureSupplier[]> model : models.entrySet()) {
            JsonArray layers = new JsonArray();
            for (ArmorTextureSupplier layer : model.getValue()) {
                layers.add(layer.serialize());
            }
            JsonObject json = new JsonObject();
            json.add("layers", layers);
            ResourceLocation name = model.getKey();
            DataProvider.saveStable(cache, json, output.m_245114_().resolve(
                    "assets/" + name.m_135827_() + "/tinkering/armor_models/" + name.m_135815_() + ".json"));
        }
        return CompletableFuture.completedFuture(null);
    }
}
