// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.tools.definition.ModifiableArmorMaterial, written from the mod's calls.
package slimeknights.tconstruct.library.tools.definition;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.item.ArmorItem;

/** An armor set: one tool definition per slot, named "&lt;id&gt;_&lt;slot name&gt;". */
public class ModifiableArmorMaterial {
    private final Map<ArmorItem.Type, ToolDefinition> definitions = new EnumMap<>(ArmorItem.Type.class);

    private ModifiableArmorMaterial(ResourceLocation id) {
        for (ArmorItem.Type type : ArmorItem.Type.values()) {
            definitions.put(type, ToolDefinition.create(new ResourceLocation(id.m_135827_(), id.m_135815_() + "_" + type.m_266355_())));
        }
    }

    /** The equip sound is not played by the stand-ins, so it is not kept. */
    public static ModifiableArmorMaterial create(ResourceLocation id, SoundEvent sound) {
        return new ModifiableArmorMaterial(id);
    }

    /** The definition for that slot, e.g. tconarmorex:standard_chestplate. */
    public ToolDefinition getDefinition(ArmorItem.Type type) {
        return definitions.get(type);
    }
}
