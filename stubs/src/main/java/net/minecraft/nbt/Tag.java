// Stand-in for Minecraft's Tag, written from the mod's calls: a value in an item's data.
package net.minecraft.nbt;

public interface Tag {
    Tag copy();
}
