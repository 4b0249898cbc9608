// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.tools.layout.StationSlotLayout, written from the mod's calls.
package slimeknights.tconstruct.library.tools.layout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.resources.ResourceLocation;

/** A tinker station layout: which input slots exist and what each accepts (icon and names are not kept). */
public class StationSlotLayout {
    private final ResourceLocation name;
    private final List<LayoutSlot> inputSlots;
    private final int sortIndex;

    public StationSlotLayout(ResourceLocation name, List<LayoutSlot> inputSlots, int sortIndex) {
        this.name = name;
        this.inputSlots = List.copyOf(inputSlots);
        this.sortIndex = sortIndex;
    }

    /** Reads {"input_slots": [slot, ...], "sortIndex": n}; other keys ("icon", "translation_key") are ignored. */
    public static StationSlotLayout fromJson(ResourceLocation name, JsonObject json) {
        List<LayoutSlot> slots = new ArrayList<>();
        if (json.has("input_slots")) {
            for (JsonElement slot : json.getAsJsonArray("input_slots")) {
                slots.add(LayoutSlot.fromJson(slot.getAsJsonObject()));
            }
        }
        int sortIndex = json.has("sortIndex") ? json.get("sortIndex").getAsInt() : 0;
        return new StationSlotLayout(name, slots, sortIndex);
    }

    /** The input slot at index, or {@link LayoutSlot#EMPTY} past the end. */
    public LayoutSlot getSlot(int index) {
        return index >= 0 && index < inputSlots.size() ? inputSlots.get(index) : LayoutSlot.EMPTY;
    }

    public int getSortIndex() {
        return sortIndex;
    }

    @Override
    public String toString() {
        return "StationSlotLayout{" + name + ", " + inputSlots.size() + " input slots}";
    }
}
