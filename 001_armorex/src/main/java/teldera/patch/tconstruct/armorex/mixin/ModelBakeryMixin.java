/*
 * Rewrites tconstruct's chestplate and leggings plate item models before the model bakery is
 * built. When the armor patch config is on, the bakery's first Map argument is copied. Each
 * regular and broken plate entry present in it is replaced by a model parsed from one of the two
 * JSON templates, with the slot name filled in. Entries not already in the map are not added.
 */
package teldera.patch.tconstruct.armorex.mixin;

import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.block.model.BlockModel;
import net.minecraft.client.resources.model.ModelBakery;
import net.minecraft.resources.ResourceLocation;

import teldera.patch.tconstruct.armorex.Config;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(value = ModelBakery.class, remap = true)
public abstract class ModelBakeryMixin {
    /**
     * Model for an intact plate; %1$s is the slot name, and the broken override points at the
     * model built from the broken template. The closing backslash ends the text block without a
     * trailing newline.
     */
    @Unique
    private static final String PLATE_REGULAR_TEMPLATE = """
                {
                  "loader": "tconstruct:tool",
                  "parent": "forge:item/default",
                  "textures": {
                    "plating": "tconstruct:item/tool/armor/plate/%1$s/plating",
                    "maille":  "tconstruct:item/tool/armor/plate/%1$s/maille"
                  },
                  "modifier_roots": [ "tconstruct:item/tool/armor/plate/%1$s/modifiers/" ],
                  "first_modifiers": [ "tconstruct:trim" ],
                  "parts": [
                    { "name": "plating", "index": 0 },
                    { "name": "maille",  "index": 2 }
                  ],
                  "overrides": [
                    {
                      "predicate": { "tconstruct:broken": 1 },
                      "model": "tconstruct:item/armor/plate/%1$s_broken"
                    }
                  ]
                }\
                """;
    /**
     * Broken variant: broken textures, with the broken modifier root listed before the regular
     * one, and no overrides of its own.
     */
    @Unique
    private static final String PLATE_BROKEN_TEMPLATE = """
                {
                  "loader": "tconstruct:tool",
                  "parent": "forge:item/default",
                  "textures": {
                    "plating": "tconstruct:item/tool/armor/plate/%1$s/plating_broken",
                    "maille":  "tconstruct:item/tool/armor/plate/%1$s/maille_broken"
                  },
                  "modifier_roots": [
                    "tconstruct:item/tool/armor/plate/%1$s/modifiers/broken/",
                    "tconstruct:item/tool/armor/plate/%1$s/modifiers/"
                  ],
                  "first_modifiers": [ "tconstruct:trim" ],
                  "parts": [
                    { "name": "plating", "index": 0 },
                    { "name": "maille",  "index": 2 }
                  ]
                }\
                """;
    /**
     * Slot names that fill both the templates and the model keys.
     */
    @Unique
    private static final String[] PLATE_SLOTS = {"chestplate", "leggings"};

    @SuppressWarnings({"unchecked", "rawtypes"})
    @ModifyVariable(method = "<init>", at = @At("HEAD"), argsOnly = true, ordinal = 0, require = 0)
    private static Map tconarmorex$replacePlateModels(Map map) {
        // With the patch off, the bakery gets its map unchanged.
        if (!Config.TC_ARMOR_PATCH()) {
            return map;
        }

        // Works on a copy, so the incoming map is never written to.
        Map mutable = new HashMap(map);
        for (String slot : PLATE_SLOTS) {

            ResourceLocation regularKey = ResourceLocation.fromNamespaceAndPath(
                    "tconstruct", "models/item/plate_" + slot + ".json"
            );
            // Only existing models are replaced, so a missing plate model stays missing.
            if (mutable.containsKey(regularKey)) {
                replaceModel(mutable, regularKey, PLATE_REGULAR_TEMPLATE, slot);
            }

            ResourceLocation brokenKey = ResourceLocation.fromNamespaceAndPath(
                    "tconstruct", "models/item/armor/plate/" + slot + "_broken.json"
            );
            if (mutable.containsKey(brokenKey)) {
                replaceModel(mutable, brokenKey, PLATE_BROKEN_TEMPLATE, slot);
            }
        }

        return mutable;
    }

    @Unique
    private static void replaceModel(Map resources, ResourceLocation key, String template, String slot) {
        try {
            BlockModel newModel = BlockModel.m_111461_(
                    new StringReader(String.format(template, slot))
            );
            resources.put(key, newModel);
        } catch (Exception ignored) {
            // Silently ignore errors
        }
    }
}
