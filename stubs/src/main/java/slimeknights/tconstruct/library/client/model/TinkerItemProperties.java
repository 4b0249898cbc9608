// Stand-in for Tinkers' Construct's slimeknights.tconstruct.library.client.model.TinkerItemProperties, written from the mod's calls.
package slimeknights.tconstruct.library.client.model;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

import net.minecraft.world.item.Item;
import net.minecraft.world.level.ItemLike;

/** Client item properties; here the set of items given the "broken" property. */
public class TinkerItemProperties {
    private static final Set<Item> BROKEN_PROPERTY_ITEMS = Collections.synchronizedSet(new LinkedHashSet<>());

    private TinkerItemProperties() {}

    /** Gives the item the "broken" model property. */
    public static void registerBrokenProperty(ItemLike item) {
        BROKEN_PROPERTY_ITEMS.add(item.m_5456_());
    }

    /** Items registered with {@link #registerBrokenProperty}, in order. */
    public static Set<Item> getBrokenPropertyItems() {
        synchronized (BROKEN_PROPERTY_ITEMS) {
            return Collections.unmodifiableSet(new LinkedHashSet<>(BROKEN_PROPERTY_ITEMS));
        }
    }
}
