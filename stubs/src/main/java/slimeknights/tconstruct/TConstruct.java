// Stand-in for Tinkers' Construct's slimeknights.tconstruct.TConstruct, written from the mod's calls.
package slimeknights.tconstruct;

import java.util.EnumMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;

import slimeknights.mantle.registration.object.ItemObject;
import slimeknights.tconstruct.common.registration.ItemDeferredRegisterExtension;
import slimeknights.tconstruct.library.materials.stats.MaterialStatsId;
import slimeknights.tconstruct.library.tools.part.ToolPartItem;

/**
 * The mod class of Tinkers' Construct: its namespace, and the few of its items the mod's data names (the maille and the
 * armor plating parts, used by the mod's tool definitions and station layouts).
 */
public class TConstruct {
    public static final String MOD_ID = "tconstruct";

    private static final ItemDeferredRegisterExtension ITEMS = new ItemDeferredRegisterExtension(MOD_ID);
    private static final Item.Properties PARTS = new Item.Properties();

    /** tconstruct:maille, stat type tconstruct:maille. */
    public static final ItemObject<ToolPartItem> MAILLE = ITEMS.register("maille", () -> new ToolPartItem(PARTS, new MaterialStatsId(MOD_ID, "maille")));
    /** tconstruct:&lt;slot&gt;_plating, stat type tconstruct:plating_&lt;slot&gt;. */
    public static final Map<ArmorItem.Type, ItemObject<ToolPartItem>> PLATING = new EnumMap<>(ArmorItem.Type.class);

    static {
        for (ArmorItem.Type type : ArmorItem.Type.values()) {
            String slot = type.m_266355_();
            PLATING.put(type, ITEMS.register(slot + "_plating", () -> new ToolPartItem(PARTS, new MaterialStatsId(MOD_ID, "plating_" + slot))));
        }
    }

    private TConstruct() {}

    /** What Forge's construction of Tinkers' mod would do here: adds its item register to the mod bus. */
    public static void init(IEventBus modBus) {
        ITEMS.register(modBus);
    }

    /** Returns "tconstruct:&lt;path&gt;". */
    public static ResourceLocation getResource(String path) {
        return new ResourceLocation(MOD_ID, path);
    }
}
