/*
 * Registers every item of the mod in one deferred item register and exposes them through public
 * lists and maps for other classes. The four reinforcements are registered when the class loads,
 * while parts, their casts and the armor sets are registered only when registry() runs.
 * CreativeTabRegister reads PARTS, CASTS and ARMORS, so those collections stay empty until
 * registry() has been called.
 */
package teldera.patch.tconstruct.armorex.register;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.IEventBus;

import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.armors.ItemDefinition;
import teldera.patch.tconstruct.armorex.armors.stats.ArmorMailMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.ArmorPlateMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.CastMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.FrameMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.MassiveCastMaterialStats;
import teldera.patch.tconstruct.armorex.armors.stats.StatlessMaterialStats;

import slimeknights.mantle.registration.object.EnumObject;
import slimeknights.mantle.registration.object.ItemObject;
import slimeknights.tconstruct.common.registration.CastItemObject;
import slimeknights.tconstruct.common.registration.ItemDeferredRegisterExtension;
import slimeknights.tconstruct.library.tools.item.armor.ModifiableArmorItem;
import slimeknights.tconstruct.library.tools.item.armor.MultilayerArmorItem;
import slimeknights.tconstruct.library.tools.part.ToolPartItem;

public class ItemRegister
{
	private ItemRegister() {}

	private static final 
	ItemDeferredRegisterExtension ITEMS = new ItemDeferredRegisterExtension("tconarmorex");
	private static final Item.Properties UNSTACKABLE = new Item.Properties().m_41487_(1);
	private static final Item.Properties DEFAULT = new Item.Properties();

	/**
	 * Order matters: PARTS.get(0) is armor_plate, and each CASTS entry is registered from the
	 * PARTS entry at the same index.
	 */
	public static final List<ItemObject<ToolPartItem>> PARTS = new ArrayList<>();
	public static final List<CastItemObject> CASTS = new ArrayList<>();
	public static final Map<ItemDefinition, EnumObject<ArmorItem.Type, ModifiableArmorItem>> ARMORS = 
		new EnumMap<ItemDefinition, EnumObject<ArmorItem.Type, ModifiableArmorItem>>(ItemDefinition.class);
	public static final Map<ItemDefinition.Unique, EnumObject<ArmorItem.Type, ModifiableArmorItem>> UNIQUE_ARMORS = 
		new EnumMap<ItemDefinition.Unique, EnumObject<ArmorItem.Type, ModifiableArmorItem>>(ItemDefinition.Unique.class);

	public static final ItemObject<Item>
	HEPATIZON_REINFORCEMENT = ITEMS.register("hepatizon_reinforcement", DEFAULT),
	QUEENSSLIME_REINFORCEMENT = ITEMS.register("queens_slime_reinforcement", DEFAULT),
	MANYULLYN_REINFORCEMENT = ITEMS.register("manyullyn_reinforcement", DEFAULT),
	NETHERITE_REINFORCEMENT = ITEMS.register("netherite_reinforcement", DEFAULT);

	public static void registry(IEventBus bus)
	{
		// Entries are still added after the register is attached to the bus, which only works
		// while this call runs before the item registry event fires.
		ITEMS.register(bus);

		// PARTS ends up with 2 + 3 × n + 1 entries for n armor types; for example, four types give
		// 2 + 12 + 1 = 15 parts.
		PARTS.add(ITEMS.register("armor_plate", () -> new ToolPartItem(DEFAULT, ArmorPlateMaterialStats.ID)));
		PARTS.add(ITEMS.register("armor_mail", () -> new ToolPartItem( DEFAULT, ArmorMailMaterialStats.ID)));
		// type.ordinal() indexes each TYPES list, so those lists must follow the declaration order
		// of ArmorItem.Type or a part would receive another slot's stat.
		for (ArmorItem.Type type: ArmorItem.Type.values())
			PARTS.add(ITEMS.register("cast_" + type.name().toLowerCase(), 
				() -> new ToolPartItem(DEFAULT, CastMaterialStats.TYPES.get(type.ordinal()).getId())));
		for (ArmorItem.Type type: ArmorItem.Type.values())
			PARTS.add(ITEMS.register("frame_of_" + type.name().toLowerCase(), 
				() -> new ToolPartItem(DEFAULT, FrameMaterialStats.TYPES.get(type.ordinal()).getId())));
		for (ArmorItem.Type type: ArmorItem.Type.values())
			PARTS.add(ITEMS.register("massive_cast_" + type.name().toLowerCase(), 
				() -> new ToolPartItem(DEFAULT, MassiveCastMaterialStats.TYPES.get(type.ordinal()).getId())));
				
		PARTS.add(ITEMS.register("linear", () -> new ToolPartItem(DEFAULT, StatlessMaterialStats.LINEAR.getIdentifier())));
		
		// Each part gets one cast object, and CASTS keeps the same order as PARTS.
		for (ItemObject<ToolPartItem> item: PARTS) 
			CASTS.add(ITEMS.registerCast(item, DEFAULT));

		// Each definition registers one piece per armor type under its name, and all pieces share
		// the definition's material and the UNSTACKABLE properties.
		for (ItemDefinition def: ItemDefinition.values())
		{
			EnumObject<ArmorItem.Type, ModifiableArmorItem> armorItem = 
			ITEMS.registerEnum(def.name, ArmorItem.Type.values(), (type) -> 
				new MultilayerArmorItem(def.Material(), type, UNSTACKABLE));

			ARMORS.put(def, armorItem);
		}

		// Unique definitions get pieces only for the slots in Util.UNIQUE_SLOTS, so their
		// EnumObjects may lack some armor types; code that reads UNIQUE_ARMORS must not assume
		// every slot is present.
		for (ItemDefinition.Unique def: ItemDefinition.Unique.values())
		{
			EnumObject<ArmorItem.Type, ModifiableArmorItem> armorItem = 
			ITEMS.registerEnum(def.name, Util.UNIQUE_SLOTS, (type) -> 
				new MultilayerArmorItem(def.Material(), type, UNSTACKABLE));

			UNIQUE_ARMORS.put(def, armorItem);
		}
	}

}
