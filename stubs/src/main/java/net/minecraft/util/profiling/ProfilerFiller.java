// Stand-in for Minecraft's ProfilerFiller, written from the mod's calls: a parameter type only.
package net.minecraft.util.profiling;

public interface ProfilerFiller {
    ProfilerFiller EMPTY = new ProfilerFiller() {};
}
