// Stand-in for Minecraft's FrameType, written from the mod's calls.
package net.minecraft.advancements;

public enum FrameType {
    TASK, CHALLENGE, GOAL;

    public String getName() {
        return name().toLowerCase(java.util.Locale.ROOT);
    }
}
