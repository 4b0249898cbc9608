// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.tools.nbt.ModDataNBT, written from the project's calls.
package slimeknights.tconstruct.library.tools.nbt;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;

/**
 * Data modifiers keep on a tool, keyed by id, backed by a compound of the tool's tag.
 */
public class ModDataNBT {
    private final CompoundTag data;

    public ModDataNBT(CompoundTag data) {
        this.data = data;
    }

    public int getInt(ResourceLocation key) {
        return data.getInt(key.toString());
    }

    public void putInt(ResourceLocation key, int value) {
        data.m_128405_(key.toString(), value);
    }

    public void remove(ResourceLocation key) {
        data.remove(key.toString());
    }
}
