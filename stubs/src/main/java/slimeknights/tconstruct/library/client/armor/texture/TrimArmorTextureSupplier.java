// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.client.armor.texture.TrimArmorTextureSupplier, written from the mod's calls.
package slimeknights.tconstruct.library.client.armor.texture;

import com.google.gson.JsonObject;

/** The armor trim layer. */
public enum TrimArmorTextureSupplier implements ArmorTextureSupplier {
    INSTANCE;

    @Override
    public JsonObject serialize() {
        JsonObject json = new JsonObject();
        json.addProperty("type", "tconstruct:trim");
        return json;
    }
}
