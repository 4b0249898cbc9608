/*
 * Defines armor model layers for a set of armor families through the inherited armor model
 * provider. `addModels` walks three slot lists. For each family and slot it builds an id from the
 * family prefix plus the slot name, builds material texture layers with `from`, and passes them to
 * `addArmor`. `addArmor` appends the trim layer and hands the whole array to `addModel`, so the
 * order of arguments in each call is the order the layers reach the model.
 */
package teldera.patch.tconstruct.armorex.data;

import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;

import teldera.patch.tconstruct.armorex.TCAE;

import slimeknights.tconstruct.library.client.armor.texture.ArmorTextureSupplier;
import slimeknights.tconstruct.library.client.armor.texture.MaterialArmorTextureSupplier;
import slimeknights.tconstruct.library.client.armor.texture.TrimArmorTextureSupplier;
import slimeknights.tconstruct.library.client.data.AbstractArmorModelProvider;

public class ArmorModelProvider extends AbstractArmorModelProvider {
    /**
     * Lists all four armor slots, and the standard, knights and explorers families are defined for
     * each of them; SMALL and LARGE split the same four names so other families can use a
     * different number of layers per slot.
     */
    private static final String[] SLOTS = {"helmet", "chestplate", "leggings", "boots"};

    /**
     * These slots get composite and forged families with three material layers each.
     */
    private static final String[] SMALL = {"helmet", "boots"};

    /**
     * These slots get four material layers per family, two of them from the `_2_` prefixes, and
     * they are the only slots that get the plate family.
     */
    private static final String[] LARGE = {"chestplate", "leggings"};

    public ArmorModelProvider(PackOutput output) {
        super(output);
    }

    @Override
    public String m_6055_() {
        return "TCAE Armor Models";
    }

    @Override
    protected void addModels() {
        // Example: slot "helmet" yields standard/helmet, knights/helmet and explorers/helmet;
        // standard/helmet gets `linear_` with index 2, then `cast_` with index 0, then the trim
        // layer.
        for (String slot : SLOTS) {
            addArmor("standard/" + slot,
                    from("linear_", 2), from("cast_", 0));
            addArmor("knights/" + slot,
                    from("linear_", 2), from("massive_cast_", 0));
            addArmor("explorers/" + slot,
                    from("linear_", 2), from("armor_mail_1_", 1), from("frame_of_", 0));
        }
        // Families named here for helmet and boots reappear in the LARGE loop for chestplate and
        // leggings, and the slot suffix keeps the two ids apart.
        for (String slot : SMALL) {
            addArmor("light_composite/" + slot,
                    from("armor_mail_1_", 1), from("frame_of_", 0), from("maille_", 2));
            addArmor("heavy_composite/" + slot,
                    from("armor_plate_1_", 1), from("frame_of_", 0), from("maille_", 2));
            addArmor("light_forged/" + slot,
                    from("armor_mail_1_", 2), from("frame_of_", 0), from("plating_", 1));
            addArmor("heavy_forged/" + slot,
                    from("armor_plate_1_", 2), from("frame_of_", 0), from("plating_", 1));
        }
        for (String slot : LARGE) {
            addArmor("light_composite/" + slot,
                    from("armor_mail_1_", 1), from("armor_mail_2_", 2), from("frame_of_", 0), from("maille_", 3));
            addArmor("mix_composite/" + slot,
                    from("armor_mail_1_", 1), from("armor_plate_2_", 2), from("frame_of_", 0), from("maille_", 3));
            addArmor("mix_composite_other/" + slot,
                    from("armor_plate_1_", 1), from("armor_mail_2_", 2), from("frame_of_", 0), from("maille_", 3));
            addArmor("heavy_composite/" + slot,
                    from("armor_plate_1_", 1), from("armor_plate_2_", 2), from("frame_of_", 0), from("maille_", 3));
            addArmor("light_forged/" + slot,
                    from("armor_mail_1_", 2), from("armor_mail_2_", 3), from("frame_of_", 0), from("plating_", 1));
            addArmor("mix_forged/" + slot,
                    from("armor_mail_1_", 2), from("armor_plate_2_", 3), from("frame_of_", 0), from("plating_", 1));
            addArmor("mix_forged_other/" + slot,
                    from("armor_plate_1_", 2), from("armor_mail_2_", 3), from("frame_of_", 0), from("plating_", 1));
            addArmor("heavy_forged/" + slot,
                    from("armor_plate_1_", 2), from("armor_plate_2_", 3), from("frame_of_", 0), from("plating_", 1));
            addArmor("plate/" + slot,
                    from("plating_1_", 0), from("plating_2_", 1), from("maille_", 2));
        }
    }

    /**
     * Copies the material layers into an array one entry longer and puts the trim supplier in the
     * last slot, so trim always comes after every material layer; with three layers the array has
     * four entries and trim sits at position 3.
     */
    private void addArmor(String family, MaterialArmorTextureSupplier... layers) {
        ResourceLocation loc = TCAE.get(family);
        ArmorTextureSupplier[] allLayers = new ArmorTextureSupplier[layers.length + 1];
        System.arraycopy(layers, 0, allLayers, 0, layers.length);
        // Append trim layer
        allLayers[layers.length] = TrimArmorTextureSupplier.INSTANCE;
        addModel(loc, allLayers);
    }

    /**
     * Builds one material layer from a prefix resolved through `TCAE.get`, an empty suffix and the
     * given material index. The index order need not follow the layer order, as light_forged on
     * helmets uses 2, 0 and 1.
     */
    private static MaterialArmorTextureSupplier from(String relativePath, int index) {
        return new MaterialArmorTextureSupplier.Material(TCAE.get(relativePath), "", index);
    }
}
