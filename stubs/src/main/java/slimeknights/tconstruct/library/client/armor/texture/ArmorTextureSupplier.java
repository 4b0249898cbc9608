// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.client.armor.texture.ArmorTextureSupplier, written from the mod's calls.
package slimeknights.tconstruct.library.client.armor.texture;

import com.google.gson.JsonObject;

/** One texture layer of an armor model. */
public interface ArmorTextureSupplier {
    /** The layer as written in an armor model file, with its "type". */
    JsonObject serialize();
}
