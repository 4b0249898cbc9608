// Stand-in for Minecraft's BlockModel, written from the mod's calls: a model read from its JSON.
package net.minecraft.client.renderer.block.model;

import java.io.Reader;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

public class BlockModel {
    private final JsonObject json;

    private BlockModel(JsonObject json) {
        this.json = json;
    }

    /** fromStream */
    public static BlockModel m_111461_(Reader reader) {
        return new BlockModel(JsonParser.parseReader(reader).getAsJsonObject());
    }

    public JsonObject getJson() {
        return json;
    }
}
