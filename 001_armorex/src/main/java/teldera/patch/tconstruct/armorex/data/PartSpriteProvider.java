/*
 * Declares, for the Tinkers' Construct part sprite generator, which armor and part texture paths
 * exist and which material stat ids each one is paired with. addAllSpites registers the fixed
 * "tinker_armor" textures itself, then calls addArmorItemTextures and addPartTextures. Those two
 * build per-slot paths by walking SLOT_NAMES alongside the matching stat-id arrays. All shared
 * state is the static id table at the top of the class, and nothing changes it after class
 * initialization.
 */
package teldera.patch.tconstruct.armorex.data;

import teldera.patch.tconstruct.armorex.armors.stats.ArmorMailMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.ArmorPlateMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.CastMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.FrameMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.StatlessMaterialStats;

import slimeknights.tconstruct.library.client.data.material.AbstractPartSpriteProvider;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.tools.stats.PlatingMaterialStats;

public class PartSpriteProvider extends AbstractPartSpriteProvider {
    private static final MaterialStatsId PLATING_HELMET = PlatingMaterialStats.HELMET.getId();
    private static final MaterialStatsId PLATING_CHESTPLATE = PlatingMaterialStats.CHESTPLATE.getId();
    private static final MaterialStatsId PLATING_LEGGINGS = PlatingMaterialStats.LEGGINGS.getId();
    private static final MaterialStatsId PLATING_BOOTS = PlatingMaterialStats.BOOTS.getId();
    /**
     * Unlike the other ids, MAILLE is built here from the "tconarmorex" namespace and the "maille"
     * path instead of being read from a stats class, so renaming the maille stat elsewhere does
     * not update it.
     */
    private static final MaterialStatsId MAILLE = new MaterialStatsId("tconarmorex", "maille");
    private static final MaterialStatsId CAST_HELMET = CastMaterialStats.HELMET.getId();
    private static final MaterialStatsId CAST_CHESTPLATE = CastMaterialStats.CHESTPLATE.getId();
    private static final MaterialStatsId CAST_LEGGINGS = CastMaterialStats.LEGGINGS.getId();
    private static final MaterialStatsId CAST_BOOTS = CastMaterialStats.BOOTS.getId();
    private static final MaterialStatsId FRAME_HELMET = FrameMaterialStats.HELMET.getId();
    private static final MaterialStatsId FRAME_CHESTPLATE = FrameMaterialStats.CHESTPLATE.getId();
    private static final MaterialStatsId FRAME_LEGGINGS = FrameMaterialStats.LEGGINGS.getId();
    private static final MaterialStatsId FRAME_BOOTS = FrameMaterialStats.BOOTS.getId();
    private static final MaterialStatsId ARMOR_PLATE = ArmorPlateMaterialStats.ID;
    private static final MaterialStatsId ARMOR_MAIL = ArmorMailMaterialStats.ID;
    private static final MaterialStatsId LINEAR = StatlessMaterialStats.LINEAR.getIdentifier();
    /**
     * The three slot arrays and SLOT_NAMES are parallel: index 0 is helmet, 1 chestplate, 2
     * leggings, 3 boots. The loops below read all four with the same index, so reordering one
     * array without the others pairs a slot name with another slot's stat id.
     */
    private static final MaterialStatsId[] SLOT_PLATING = {PLATING_HELMET, PLATING_CHESTPLATE, PLATING_LEGGINGS, PLATING_BOOTS};
    private static final MaterialStatsId[] SLOT_CAST = {CAST_HELMET, CAST_CHESTPLATE, CAST_LEGGINGS, CAST_BOOTS};
    private static final MaterialStatsId[] SLOT_FRAME = {FRAME_HELMET, FRAME_CHESTPLATE, FRAME_LEGGINGS, FRAME_BOOTS};
    private static final String[] SLOT_NAMES = {"helmet", "chestplate", "leggings", "boots"};

    public PartSpriteProvider() {
        // "tconarmorex" is the namespace handed to the base provider for the relative sprite paths
        // registered below.
        super("tconarmorex");
    }

    @Override
    public String getName() {
        return "TCAE Armor Part Sprites";
    }

    @Override
    protected void addAllSpites() {
        // The helmet, chestplate and boots ids share one "_armor" sprite per part, while the
        // leggings id gets its own "_leggings" path. The single-id parts (plate, mail, maille,
        // linear) register the same id under both paths.
        this.addTexture("tinker_armor/cast_armor", CAST_HELMET, CAST_CHESTPLATE, CAST_BOOTS);
        this.addTexture("tinker_armor/cast_leggings", CAST_LEGGINGS);
        this.addTexture("tinker_armor/massive_cast_armor", CAST_HELMET, CAST_CHESTPLATE, CAST_BOOTS);
        this.addTexture("tinker_armor/massive_cast_leggings", CAST_LEGGINGS);
        this.addTexture("tinker_armor/frame_of_armor", FRAME_HELMET, FRAME_CHESTPLATE, FRAME_BOOTS);
        this.addTexture("tinker_armor/frame_of_leggings", FRAME_LEGGINGS);
        this.addTexture("tinker_armor/plating_armor", PLATING_HELMET, PLATING_CHESTPLATE, PLATING_BOOTS);
        this.addTexture("tinker_armor/plating_leggings", PLATING_LEGGINGS);
        this.addTexture("tinker_armor/plating_1_armor", PLATING_HELMET, PLATING_CHESTPLATE, PLATING_BOOTS);
        this.addTexture("tinker_armor/plating_1_leggings", PLATING_LEGGINGS);
        this.addTexture("tinker_armor/plating_2_armor", PLATING_HELMET, PLATING_CHESTPLATE, PLATING_BOOTS);
        this.addTexture("tinker_armor/plating_2_leggings", PLATING_LEGGINGS);
        this.addTexture("tinker_armor/armor_plate_1_armor", ARMOR_PLATE);
        this.addTexture("tinker_armor/armor_plate_1_leggings", ARMOR_PLATE);
        this.addTexture("tinker_armor/armor_plate_2_armor", ARMOR_PLATE);
        this.addTexture("tinker_armor/armor_plate_2_leggings", ARMOR_PLATE);
        this.addTexture("tinker_armor/armor_mail_1_armor", ARMOR_MAIL);
        this.addTexture("tinker_armor/armor_mail_1_leggings", ARMOR_MAIL);
        this.addTexture("tinker_armor/armor_mail_2_armor", ARMOR_MAIL);
        this.addTexture("tinker_armor/armor_mail_2_leggings", ARMOR_MAIL);
        this.addTexture("tinker_armor/maille_armor", MAILLE);
        this.addTexture("tinker_armor/maille_leggings", MAILLE);
        this.addTexture("tinker_armor/linear_armor", LINEAR);
        this.addTexture("tinker_armor/linear_leggings", LINEAR);
        // The armor root ends in a slash because addArmorItemTextures appends folder names
        // directly. The parts root has none because addPartTextures prefixes each name with "/".
        addArmorItemTextures("item/armor/");
        addPartTextures("item/parts");
    }

    private void addArmorItemTextures(String root) {
        String sharedDir = root + "shared/";

        // Example for i = 2: slot is "leggings", so the first call registers
        // "item/armor/shared/leggings/cast" with CAST_LEGGINGS, and the forged loop registers
        // "item/armor/forged/leggings/plating" with PLATING_LEGGINGS.
        for (int i = 0; i < 4; i++) {
            String slot = SLOT_NAMES[i];

            // Shared folder (base and broken variants)
            addTexture(sharedDir + slot + "/cast", SLOT_CAST[i]);
            // Every base texture is followed by a "_broken" counterpart registered with the same
            // stat id, so both states are produced for the same materials.
            addTexture(sharedDir + slot + "/cast_broken", SLOT_CAST[i]);
            addTexture(sharedDir + slot + "/frame_of", SLOT_FRAME[i]);
            addTexture(sharedDir + slot + "/frame_of_broken", SLOT_FRAME[i]);
            addTexture(sharedDir + slot + "/massive_cast", SLOT_CAST[i]);
            addTexture(sharedDir + slot + "/massive_cast_broken", SLOT_CAST[i]);
            addTexture(sharedDir + slot + "/armor_plate", ARMOR_PLATE);
            addTexture(sharedDir + slot + "/armor_plate_broken", ARMOR_PLATE);
            addTexture(sharedDir + slot + "/armor_mail", ARMOR_MAIL);
            addTexture(sharedDir + slot + "/armor_mail_broken", ARMOR_MAIL);

            // Variant-specific folders
            for (String family : new String[]{"standard", "knights", "explorers"}) {
                addTexture(root + family + "/" + slot + "/linear", LINEAR);
                addTexture(root + family + "/" + slot + "/linear_broken", LINEAR);
            }
            for (String family : new String[]{"composite"}) {
                addTexture(root + family + "/" + slot + "/maille", MAILLE);
                addTexture(root + family + "/" + slot + "/maille_broken", MAILLE);
            }
            for (String family : new String[]{"forged"}) {
                addTexture(root + family + "/" + slot + "/plating", SLOT_PLATING[i]);
                addTexture(root + family + "/" + slot + "/plating_broken", SLOT_PLATING[i]);
            }
        }
    }

    /**
     * Plate, mail and linear get one slot-independent path each, e.g. "item/parts/linear". Cast,
     * frame and massive cast get one path per slot, e.g. "item/parts/cast_boots" paired with
     * CAST_BOOTS.
     */
    private void addPartTextures(String root) {
        addTexture(root + "/armor_plate", ARMOR_PLATE);
        addTexture(root + "/armor_mail", ARMOR_MAIL);
        addTexture(root + "/linear", LINEAR);

        for (int i = 0; i < 4; i++) {
            String slot = SLOT_NAMES[i];
            addTexture(root + "/cast_" + slot, SLOT_CAST[i]);
            addTexture(root + "/frame_of_" + slot, SLOT_FRAME[i]);
            addTexture(root + "/massive_cast_" + slot, SLOT_CAST[i]);
        }
    }
}
