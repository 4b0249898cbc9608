// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.tools.item.armor.MultilayerArmorItem, written from the mod's calls.
package slimeknights.tconstruct.library.tools.item.armor;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;

import slimeknights.tconstruct.library.tools.definition.ModifiableArmorMaterial;

/** An armor piece drawn in several material layers (the layers come from the armor model, not from this class). */
public class MultilayerArmorItem extends ModifiableArmorItem {
    public MultilayerArmorItem(ModifiableArmorMaterial material, ArmorItem.Type type, Item.Properties properties) {
        super(material, type, properties);
    }
}
