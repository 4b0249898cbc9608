// Stand-in for Minecraft's net.minecraft.core.HolderLookup, written from the mod's calls.
package net.minecraft.core;

/**
 * Lookup of registry entries. The mod only passes a Provider along (to advancement generators),
 * so neither type has members here.
 */
public interface HolderLookup {

    /**
     * The lookups of every registry, as handed to data providers by GatherDataEvent.
     */
    interface Provider {
    }
}
