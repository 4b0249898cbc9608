// Stand-in for Minecraft's SoundEvent, written from the mod's calls: a named sound.
package net.minecraft.sounds;

import net.minecraft.resources.ResourceLocation;

public record SoundEvent(ResourceLocation location) {
}
