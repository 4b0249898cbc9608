// Stand-in for Minecraft's RegistryAccess, written from the mod's calls: a parameter type only.
package net.minecraft.core;

public interface RegistryAccess {
}
