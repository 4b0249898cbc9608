// Stand-in for Minecraft's Registry, written from the mod's calls: the type of the registry keys; the
// registries themselves are standin.SimpleRegistry.
package net.minecraft.core;

public interface Registry<T> {
}
