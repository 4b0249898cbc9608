// Stand-in for Tinkers' Construct's slimeknights.tconstruct.common.registration.ItemDeferredRegisterExtension, written from the mod's calls.
package slimeknights.tconstruct.common.registration;

import java.util.EnumMap;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;

import slimeknights.mantle.registration.object.EnumObject;
import slimeknights.mantle.registration.object.ItemObject;
import slimeknights.tconstruct.library.tools.part.ToolPartItem;

/** Registers items of one mod; entries are made when the item registry event is posted. */
public class ItemDeferredRegisterExtension {
    private final DeferredRegister<Item> register;

    public ItemDeferredRegisterExtension(String modId) {
        this.register = DeferredRegister.create(ForgeRegistries.ITEMS, modId);
    }

    /** Adds the register's listener to the mod bus. */
    public void register(IEventBus bus) {
        register.register(bus);
    }

    /** A plain item with these properties. */
    public ItemObject<Item> register(String name, Item.Properties properties) {
        return register(name, () -> new Item(properties));
    }

    public <I extends Item> ItemObject<I> register(String name, Supplier<? extends I> supplier) {
        return new ItemObject<>(register.register(name, supplier));
    }

    /** Registers "&lt;part&gt;_cast", "&lt;part&gt;_sand_cast" and "&lt;part&gt;_red_sand_cast" for the part. */
    public CastItemObject registerCast(ItemObject<ToolPartItem> part, Item.Properties properties) {
        String name = part.getId().m_135815_();
        ItemObject<Item> gold = register(name + "_cast", properties);
        ItemObject<Item> sand = register(name + "_sand_cast", properties);
        ItemObject<Item> redSand = register(name + "_red_sand_cast", properties);
        return new CastItemObject(part.getId(), gold, sand, redSand);
    }

    /** One item per armor type, named "&lt;name&gt;_&lt;slot name&gt;", e.g. "standard_helmet". */
    public <I extends Item> EnumObject<ArmorItem.Type, I> registerEnum(String name, ArmorItem.Type[] values, Function<ArmorItem.Type, ? extends I> mapper) {
        EnumMap<ArmorItem.Type, Supplier<? extends I>> map = new EnumMap<>(ArmorItem.Type.class);
        for (ArmorItem.Type value : values) {
            map.put(value, register(name + "_" + value.m_266355_(), () -> mapper.apply(value)));
        }
        return new EnumObject<>(map);
    }
}
