// Stand-in for Forge's ForgeRegistries, written from the mod's calls.
package net.minecraftforge.registries;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;

import standin.SimpleRegistry;

public class ForgeRegistries {
    public static final IForgeRegistry<Item> ITEMS = BuiltInRegistries.f_257033_;
    /**
     * These three are new registries here, not Forge's wrappers over the game's registries.
     */
    public static final IForgeRegistry<Block> BLOCKS = new SimpleRegistry<>(Registries.BLOCK);
    public static final IForgeRegistry<MobEffect> MOB_EFFECTS = new SimpleRegistry<>(Registries.MOB_EFFECT);
    public static final IForgeRegistry<Attribute> ATTRIBUTES = new SimpleRegistry<>(Registries.ATTRIBUTE);
}
