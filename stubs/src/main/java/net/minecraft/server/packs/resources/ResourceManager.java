// Stand-in for Minecraft's ResourceManager, written from the mod's calls: a parameter type only.
package net.minecraft.server.packs.resources;

public interface ResourceManager {
    ResourceManager EMPTY = new ResourceManager() {};
}
