// Stand-in for Tinkers' Construct's
// slimeknights.tconstruct.library.client.data.material.AbstractMaterialRenderInfoProvider, written from the mod's calls.
package slimeknights.tconstruct.library.client.data.material;

import java.util.concurrent.CompletableFuture;

import net.minecraft.data.CachedOutput;
import net.minecraft.data.DataProvider;
import net.minecraft.data.PackOutput;

/**
 * Base of a provider of material render info. The mod's subclass adds no entries and calls no
 * member to add one, so a run only calls addMaterialRenderInfo() and writes nothing.
 */
public abstract class AbstractMaterialRenderInfoProvider implements DataProvider {

    public AbstractMaterialRenderInfoProvider(PackOutput output) {
    }

    protected abstract void addMaterialRenderInfo();

    @Override
    public CompletableFuture<?> m_213708_(CachedOutput cache) {
        addMaterialRenderInfo();
        return CompletableFuture.completedFuture(null);
    }
}
