// Stand-in for Minecraft's DamageType, written from the mod's calls: the kind of a damage source.
package net.minecraft.world.damagesource;

import net.minecraft.resources.ResourceLocation;

public record DamageType(ResourceLocation id) {
}
