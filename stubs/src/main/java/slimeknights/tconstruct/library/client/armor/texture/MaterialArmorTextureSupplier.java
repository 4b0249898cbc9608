// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.client.armor.texture.MaterialArmorTextureSupplier, written from the mod's calls.
package slimeknights.tconstruct.library.client.armor.texture;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

/** An armor layer textured by one of the tool's materials. */
public interface MaterialArmorTextureSupplier extends ArmorTextureSupplier {
    /**
     * Layer textured by the material at index: texture prefix + material + suffix.
     */
    record Material(ResourceLocation prefix, String suffix, int index) implements MaterialArmorTextureSupplier {
        @Override
        public JsonObject serialize() {
            JsonObject json = new JsonObject();
            json.addProperty("type", "tconstruct:material");
            json.addProperty("prefix", prefix.toString());
            json.addProperty("suffix", suffix);
            json.addProperty("material_index", index);
            return json;
        }
    }
}
