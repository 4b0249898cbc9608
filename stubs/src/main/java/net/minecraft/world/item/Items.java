// Stand-in for Minecraft's Items, written from the mod's calls: the vanilla items the mod names.
package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

public class Items {
    public static final Item AIR = register("air");
    /** shield */
    public static final Item f_42740_ = register("shield");
    /** totem_of_undying */
    public static final Item f_42747_ = register("totem_of_undying");
    /** turtle_helmet */
    public static final Item f_42354_ = register("turtle_helmet");

    private static Item register(String name) {
        Item item = new Item(new Item.Properties());
        BuiltInRegistries.f_257033_.register(new ResourceLocation("minecraft", name), item);
        return item;
    }
}
