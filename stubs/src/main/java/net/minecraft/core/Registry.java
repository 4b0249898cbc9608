// Stand-in for Minecraft's Registry, written from the mod's calls: ids to values and back.
package net.minecraft.core;

public interface Registry<T> {
}
