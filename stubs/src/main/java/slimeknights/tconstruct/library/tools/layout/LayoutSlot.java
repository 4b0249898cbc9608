// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.tools.layout.LayoutSlot, written from the mod's calls.
package slimeknights.tconstruct.library.tools.layout;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.util.HashSet;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/** One input slot of a station layout; here only which items it accepts (icon, name and position are not kept). */
public class LayoutSlot {
    /** A slot that accepts nothing, used past the end of a layout. */
    public static final LayoutSlot EMPTY = new LayoutSlot(Set.of());

    /** Accepted item ids; null accepts any item. */
    @Nullable
    private final Set<ResourceLocation> filter;

    public LayoutSlot(@Nullable Set<ResourceLocation> filter) {
        this.filter = filter;
    }

    /**
     * Reads a slot's "filter": {"item": id} or [{"item": id}, ...]. Without "filter" any item is accepted; an empty array
     * accepts nothing.
     */
    public static LayoutSlot fromJson(JsonObject json) {
        if (!json.has("filter")) {
            return new LayoutSlot(null);
        }
        Set<ResourceLocation> filter = new HashSet<>();
        JsonElement element = json.get("filter");
        if (element.isJsonArray()) {
            for (JsonElement entry : (JsonArray) element) {
                filter.add(readItem(entry));
            }
        } else {
            filter.add(readItem(element));
        }
        return new LayoutSlot(filter);
    }

    private static ResourceLocation readItem(JsonElement element) {
        if (!element.isJsonObject() || !element.getAsJsonObject().has("item")) {
            throw new JsonSyntaxException("Slot filter entry must be an object with \"item\": " + element);
        }
        return new ResourceLocation(element.getAsJsonObject().get("item").getAsString());
    }

    /** True if the stack's item is accepted by this slot. */
    public boolean isValid(ItemStack stack) {
        if (filter == null) {
            return true;
        }
        ResourceLocation id = BuiltInRegistries.f_257033_.m_7981_(stack.m_41720_());
        return id != null && filter.contains(id);
    }
}
