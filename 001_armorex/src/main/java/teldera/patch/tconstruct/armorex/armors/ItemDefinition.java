/*
 * Maps each armor kind to a name and an equip sound, and builds its armor material lazily. The
 * first Material() call creates the material from TCAE.get(name) and the stored sound, then caches
 * it on the constant so later calls return that same object. Unique repeats the pattern for the
 * mixed sets and shares the static Material helper.
 */
package teldera.patch.tconstruct.armorex.armors;

import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;

import teldera.patch.tconstruct.armorex.TCAE;

import slimeknights.tconstruct.common.Sounds;
import slimeknights.tconstruct.library.tools.definition.ModifiableArmorMaterial;

/*
 * 物品及其材料的定义
 */
public enum ItemDefinition {
    LIGHT_COMPOSITE("light_composite", SoundEvents.f_11672_),
    LIGHT_FORGED("light_forged", SoundEvents.f_11672_),
    HEAVY_COMPOSITE("heavy_composite", Sounds.EQUIP_PLATE.getSound()),
    HEAVY_FORGED("heavy_forged", Sounds.EQUIP_PLATE.getSound()),
    EXPLORERS("explorers", Sounds.EQUIP_TRAVELERS.getSound()),
    STANDARD("standard", SoundEvents.f_11673_),
    KNIGHTS("knights", SoundEvents.f_11679_);

    /**
     * Kept apart from the outer constants, so ItemDefinition.values() never yields these four.
     */
    public enum Unique {
        MIX_COMPOSITE("mix_composite", SoundEvents.f_11677_),
        MIX_COMPOSITE_OTHER("mix_composite_other", SoundEvents.f_11677_),
        MIX_FORGED("mix_forged", SoundEvents.f_11677_),
        MIX_FORGED_OTHER("mix_forged_other", SoundEvents.f_11677_);

        public final String name;
        public final SoundEvent sound;
        /**
         * Null until the first Material() call fills it, and it is never reset afterwards.
         */
        private ModifiableArmorMaterial material;

        Unique(String name, SoundEvent sound) {
            this.name = name;
            this.sound = sound;
            this.material = null;
        }

        public ModifiableArmorMaterial Material() {
            if (this.material == null) {
                this.material = ItemDefinition.Material(this.name, this.sound);
            }
            return this.material;
        }
    }

    public final String name;
    public final SoundEvent sound;
    /**
     * Same lazy cache as in Unique: null until the first Material() call, then kept.
     */
    private ModifiableArmorMaterial material;

    ItemDefinition(String name, SoundEvent sound) {
        this.name = name;
        this.sound = sound;
        this.material = null;
    }

    public ModifiableArmorMaterial Material() {
        if (this.material == null) {
            this.material = ItemDefinition.Material(this.name, this.sound);
        }
        return this.material;
    }

    /**
     * Creates a new material on every call with no caching, so callers should use the instance
     * Material() methods when they need one shared object.
     */
    public static ModifiableArmorMaterial Material(String name, SoundEvent sound) {
        return ModifiableArmorMaterial.create(TCAE.get(name), sound);
    }
}
