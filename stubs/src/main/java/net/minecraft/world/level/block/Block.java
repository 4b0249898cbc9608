// Stand-in for Minecraft's Block, written from the mod's calls: a type argument only.
package net.minecraft.world.level.block;

public class Block {
}
