// Stand-in for Minecraft's Attributes, written from the mod's calls: the vanilla attributes the mod
// reads.
package net.minecraft.world.entity.ai.attributes;

public class Attributes {
    public static final Attribute MAX_HEALTH = new Attribute("attribute.name.generic.max_health", 20, 1, 1024);
    /** armor */
    public static final Attribute f_22284_ = new Attribute("attribute.name.generic.armor", 0, 0, 30);
    /** armor_toughness */
    public static final Attribute f_22285_ = new Attribute("attribute.name.generic.armor_toughness", 0, 0, 20);
    /** knockback_resistance */
    public static final Attribute f_22278_ = new Attribute("attribute.name.generic.knockback_resistance", 0, 0, 1);
    /** movement_speed */
    public static final Attribute f_22279_ = new Attribute("attribute.name.generic.movement_speed", 0.1, 0, 1024);
}
