// Stand-in for Forge's net.minecraftforge.data.event.GatherDataEvent, written from the mod's calls.
package net.minecraftforge.data.event;

import java.util.concurrent.CompletableFuture;

import net.minecraft.core.HolderLookup;
import net.minecraft.data.DataGenerator;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.eventbus.api.Event;

/**
 * Posted on the mod bus for a data run: listeners add their providers to the generator, for the
 * sides (server data, client assets) the run asks for.
 */
public class GatherDataEvent extends Event {

    private final DataGenerator generator;
    private final boolean includeServer;
    private final boolean includeClient;
    private final CompletableFuture<HolderLookup.Provider> lookupProvider;
    private final ExistingFileHelper existingFileHelper;

    public GatherDataEvent(DataGenerator generator, boolean includeServer, boolean includeClient,
                           CompletableFuture<HolderLookup.Provider> lookupProvider,
                           ExistingFileHelper existingFileHelper) {
        this.generator = generator;
        this.includeServer = includeServer;
        this.includeClient = includeClient;
        this.lookupProvider = lookupProvider;
        this.existingFileHelper = existingFileHelper;
    }

    public DataGenerator getGenerator() {
        return generator;
    }

    public boolean includeServer() {
        return includeServer;
    }

    public boolean includeClient() {
        return includeClient;
    }

    public CompletableFuture<HolderLookup.Provider> getLookupProvider() {
        return lookupProvider;
    }

    public ExistingFileHelper getExistingFileHelper() {
        return existingFileHelper;
    }
}
