// Stand-in for Forge's net.minecraftforge.common.data.ForgeAdvancementProvider, written from the mod's calls.
package net.minecraftforge.common.data;

import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.HolderLookup;
import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;
import net.minecraft.resources.ResourceLocation;

/**
 * Runs advancement generators and writes each advancement they hand over to
 * data/&lt;namespace&gt;/advancements/&lt;path&gt;.json under the pack output.
 */
public class ForgeAdvancementProvider implements DataProvider {

    private final PackOutput output;
    private final CompletableFuture<HolderLookup.Provider> registries;
    private final ExistingFileHelper fileHelper;
    private final List<AdvancementGenerator> generators;

    public ForgeAdvancementProvider(PackOutput output, CompletableFuture<HolderLookup.Provider> registries,
                                    ExistingFileHelper fileHelper, List<AdvancementGenerator> generators) {
        this.output = output;
        this.registries = registries;
        this.fileHelper = fileHelper;
        this.generators = generators;
    }

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        HolderLookup.Provider lookup = registries.join();
        Consumer<Advancement> saver = advancement -> {
            ResourceLocation id = advancement.getId();
            Path path = output.m_245114_().resolve(
                    "data/" + id.m_135827_() + "/advancements/" + id.m_135815_() + ".json");
            // Each advancement is written as soon as it is handed over, and an id handed over
            // twice is written again, whereas Minecraft's provider throws IllegalStateException on
            // a duplicate id.
            DataProvider.saveStable(cache, advancement.serializeToJson(), path);
        };
        for (AdvancementGenerator generator : generators) {
            generator.generate(lookup, saver, fileHelper);
        }
        // The returned future is already complete, whereas Forge's completes only after every save
        // has finished.
        return CompletableFuture.completedFuture(null);
    }

    @Override
    public String m_6055_() {
        return "Advancements";
    }

    /**
     * Builds advancements and hands each one to saver.
     */
    public interface AdvancementGenerator {
        void generate(HolderLookup.Provider registries, Consumer<Advancement> saver, ExistingFileHelper fileHelper);
    }
}
