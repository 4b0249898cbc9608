// Stand-in for Minecraft's SoundEvents, written from the mod's calls: the armor equip sounds.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public class SoundEvents {
    /** item.armor.equip_chain */
    public static final SoundEvent f_11672_ = sound("item.armor.equip_chain");
    /** item.armor.equip_diamond */
    public static final SoundEvent f_11673_ = sound("item.armor.equip_diamond");
    /** item.armor.equip_gold */
    public static final SoundEvent f_11677_ = sound("item.armor.equip_gold");
    /** item.armor.equip_iron */
    public static final SoundEvent f_11679_ = sound("item.armor.equip_iron");

    private static SoundEvent sound(String name) {
        return new SoundEvent(new ResourceLocation("minecraft", name));
    }
}
