// Stand-in for Minecraft's BuiltInRegistries, written from the mod's calls. Forge's registries are
// the same objects (ForgeRegistries).
package net.minecraft.core.registries;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;

import standin.SimpleRegistry;

public class BuiltInRegistries {
    /** item */
    public static final SimpleRegistry<Item> f_257033_ = new SimpleRegistry<>(Registries.ITEM);
    public static final SimpleRegistry<EntityType<?>> ENTITY_TYPE = new SimpleRegistry<>(Registries.f_256939_);
    public static final SimpleRegistry<CreativeModeTab> CREATIVE_MODE_TAB = new SimpleRegistry<>(Registries.f_279569_);
}
