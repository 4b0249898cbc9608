// Stand-in for Minecraft's net.minecraft.data.DataProvider, written from the mod's calls.
package net.minecraft.data;

import com.google.common.hash.Hashing;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.concurrent.CompletableFuture;

/**
 * One step of a data run: writes its files through the CachedOutput it is given.
 */
public interface DataProvider {

    /**
     * Generates this provider's files. The returned future completes when they are written.
     */
    CompletableFuture<?> m_213708_(CachedOutput output);

    /**
     * Name shown in the run's log.
     */
    String m_6055_();

    /**
     * Writes json pretty-printed to path, with the SHA-1 of the bytes written. Used by the
     * stand-in providers; an I/O error is rethrown unchecked.
     */
    static CompletableFuture<?> saveStable(CachedOutput output, JsonElement json, Path path) {
        Gson gson = new GsonBuilder().setPrettyPrinting().disableHtmlEscaping().create();
        byte[] bytes = gson.toJson(json).getBytes(StandardCharsets.UTF_8);
        try {
            output.m_213871_(path, bytes, Hashing.sha1().hashBytes(bytes));
        } catch (IOException e) {
            throw new UncheckedIOException("Failed to write " + path, e);
        }
        return CompletableFuture.completedFuture(null);
    }
}
