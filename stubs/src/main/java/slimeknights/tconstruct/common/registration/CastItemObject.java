// Stand-in for Tinkers' Construct's slimeknights.tconstruct.common.registration.CastItemObject, written from the mod's calls.
package slimeknights.tconstruct.common.registration;

import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

import slimeknights.mantle.registration.object.ItemObject;

/** The three casts of one part: gold (this object itself), sand and red sand. */
public class CastItemObject extends ItemObject<Item> {
    private final ResourceLocation name;
    private final Supplier<? extends Item> sand;
    private final Supplier<? extends Item> redSand;

    public CastItemObject(ResourceLocation name, ItemObject<Item> gold, Supplier<? extends Item> sand, Supplier<? extends Item> redSand) {
        super(gold.getId(), gold);
        this.name = name;
        this.sand = sand;
        this.redSand = redSand;
    }

    /** The id of the part these casts make. */
    public ResourceLocation getName() {
        return name;
    }

    public Item getSand() {
        return sand.get();
    }

    public Item getRedSand() {
        return redSand.get();
    }
}
