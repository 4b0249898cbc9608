// Stand-in for Minecraft's net.minecraft.data.DataGenerator, written from the mod's calls.
package net.minecraft.data;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects the providers of a data run and runs them, one after another, into one output folder.
 */
public class DataGenerator {

    private static final Logger LOGGER = LoggerFactory.getLogger("DataGenerator");

    private final PackOutput packOutput;
    private final List<DataProvider> providers = new ArrayList<>();

    public DataGenerator(Path output) {
        this.packOutput = new PackOutput(output);
    }

    public PackOutput getPackOutput() {
        return packOutput;
    }

    /**
     * Keeps provider for run() only when run is true (e.g. event.includeServer()); returns it
     * either way.
     */
    public <T extends DataProvider> T addProvider(boolean run, T provider) {
        if (run) {
            providers.add(provider);
        }
        return provider;
    }

    /**
     * Runs every kept provider in the order added, waiting for each one's future. Files are
     * written to disk as the providers hand them over. The first provider that fails stops the
     * run with an exception naming it.
     */
    public void run() {
        for (DataProvider provider : providers) {
            int[] written = {0};
            CachedOutput output = (path, bytes, hash) -> {
                Files.createDirectories(path.getParent());
                Files.write(path, bytes);
                written[0]++;
            };
            try {
                provider.m_213708_(output).join();
            } catch (RuntimeException e) {
                throw new IllegalStateException("Data provider failed: " + provider.m_6055_(), e);
            }
            LOGGER.info("{}: {} files", provider.m_6055_(), written[0]);
        }
    }
}
