// Stand-in for Forge's ModConfig, written from the mod's calls: a config spec of a type, read from
// config/<modid>-<type>.toml when that file exists.
package net.minecraftforge.fml.config;

import net.minecraftforge.common.ForgeConfigSpec;

public record ModConfig(Type type, ForgeConfigSpec spec, String modId) {
    public String getFileName() {
        return modId + "-" + type.name().toLowerCase(java.util.Locale.ROOT) + ".toml";
    }

    public enum Type {
        COMMON
    }
}
