// Stand-in for Mantle's slimeknights.mantle.registration.object.ItemObject, written from the mod's calls.
package slimeknights.mantle.registration.object;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.RegistryObject;

/**
 * A registered item with its id, looked up when asked.
 */
public class ItemObject<T extends ItemLike> implements Supplier<T>, ItemLike {
    private final ResourceLocation id;
    private final Supplier<? extends T> entry;

    public ItemObject(ResourceLocation id, Supplier<? extends T> entry) {
        this.id = id;
        this.entry = entry;
    }

    public ItemObject(RegistryObject<? extends T> object) {
        this(object.getId(), object::get);
    }

    @Override
    public T get() {
        return entry.get();
    }

    public ResourceLocation getId() {
        return id;
    }

    @Override
    public Item m_5456_() {
        return get().m_5456_();
    }
}
