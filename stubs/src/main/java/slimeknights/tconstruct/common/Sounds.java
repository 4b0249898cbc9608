// Stand-in for Tinkers' Construct's slimeknights.tconstruct.common.Sounds, written from the mod's calls.
package slimeknights.tconstruct.common;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;

/** Tinkers' sounds. */
public enum Sounds {
    EQUIP_PLATE("item.armor.equip_plate"),
    EQUIP_TRAVELERS("item.armor.equip_travelers");

    private final SoundEvent sound;

    Sounds(String name) {
        this.sound = new SoundEvent(new ResourceLocation("tconstruct", name));
    }

    public SoundEvent getSound() {
        return sound;
    }
}
