// Stand-in for Minecraft's net.minecraft.data.CachedOutput, written from the mod's calls.
package net.minecraft.data;

import com.google.common.hash.HashCode;

import java.io.IOException;
import java.nio.file.Path;

/**
 * Where a data provider hands the bytes of each file it generates.
 */
public interface CachedOutput {

    /**
     * Writes bytes to path (an absolute path under the pack output); hash is the SHA-1 of bytes.
     */
    void m_213871_(Path path, byte[] bytes, HashCode hash) throws IOException;
}
