/*
 * Starts the host and checks, in one test, what the mod's start leaves registered. This covers the
 * armor items and their broken property, the parts and casts, the creative tabs, the attributes on
 * entity types, the effect, the config defaults and the stat type fallbacks. The helpers look
 * items and tabs up by name through TCAE.get. An unregistered name comes back as null, which the
 * checks treat as absent.
 */
package teldera.patch.tconstruct.armorex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.*;
import net.minecraftforge.registries.ForgeRegistries;

import teldera.patch.tconstruct.armorex.armors.ItemDefinition;
import teldera.patch.tconstruct.armorex.armors.stats.*;
import teldera.patch.tconstruct.armorex.register.*;

import org.junit.jupiter.api.Test;

import slimeknights.tconstruct.TConstruct;
import slimeknights.tconstruct.library.client.model.TinkerItemProperties;
import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.tools.item.armor.ModifiableArmorItem;
import slimeknights.tconstruct.library.tools.part.ToolPartItem;
import standin.Host;

/** J2: what the host's start of the mod leaves registered. */
class ModStartTest {
	private static Item item(String name) {
		return BuiltInRegistries.f_257033_.get(TCAE.get(name));
	}

	private static CreativeModeTab tab(String name) {
		return BuiltInRegistries.CREATIVE_MODE_TAB.get(TCAE.get(name));
	}

	private static List<Item> items(CreativeModeTab tab) {
		// distinct keeps each item once, at its first stack, so the result can be compared with a
		// list in order.
		return tab.buildContents().stream().map(ItemStack::m_41720_).distinct().toList();
	}

	@Test
	void startRegistersTheModsContent() {
		Host host = Host.start();
		// every armor piece, the unique ones only in their slots, each with the broken property
		List<Item> armors = new ArrayList<>();
		for (ItemDefinition def : ItemDefinition.values()) {
			for (ArmorItem.Type type : ArmorItem.Type.values()) {
				// The name is the definition name, an underscore, then the type's m_266355_. The
				// pattern variable a also checks that the item reports the same armor type.
				assertTrue(item(def.name + "_" + type.m_266355_()) instanceof ModifiableArmorItem a && a.getType() == type, def + " " + type);
				armors.add(item(def.name + "_" + type.m_266355_()));
			}
		}
		for (ItemDefinition.Unique def : ItemDefinition.Unique.values()) {
			for (ArmorItem.Type type : ArmorItem.Type.values()) {
				Item armor = item(def.name + "_" + type.m_266355_());
				// A unique definition has a modular armor item only for the types in
				// Util.UNIQUE_SLOTS. For any other type the lookup must give something else.
				assertEquals(List.of(Util.UNIQUE_SLOTS).contains(type), armor instanceof ModifiableArmorItem, def + " " + type);
				// Absent types may be null, but any armor that exists must have the broken
				// property.
				assertTrue(armor == null || TinkerItemProperties.getBrokenPropertyItems().contains(armor));
			}
		}
		assertTrue(TinkerItemProperties.getBrokenPropertyItems().containsAll(armors));
		// parts, a gold, sand and red sand cast per part, the reinforcements in Tinkers' general tab
		List<String> parts = new ArrayList<>(List.of("armor_plate", "armor_mail"));
		// Parts are armor_plate and armor_mail, each of the three kinds once per armor type, and
		// linear.
		for (String kind : List.of("cast_", "frame_of_", "massive_cast_")) {
			for (ArmorItem.Type type : ArmorItem.Type.values()) parts.add(kind + type.m_266355_());
		}
		parts.add("linear");
		List<Item> casts = new ArrayList<>();
		// Casts are gathered by suffix first and then by part, and items(castsTab) must match that
		// order exactly.
		for (String cast : List.of("_cast", "_sand_cast", "_red_sand_cast")) {
			parts.forEach(part -> casts.add(item(part + cast)));
		}
		// !casts.contains(null) fails as soon as any cast name is unregistered.
		assertTrue(parts.stream().allMatch(part -> item(part) instanceof ToolPartItem) && !casts.contains(null));
		// Tinkers' general tab must hold exactly these four reinforcements, in this order, and no
		// other item.
		assertEquals(Stream.of("hepatizon", "queens_slime", "manyullyn", "netherite").map(m -> item(m + "_reinforcement")).toList(),
				host.tabEntries(TConstruct.getResource("general")).keySet().stream().map(ItemStack::m_41720_).toList());

		// the tabs: contents and icons
		CreativeModeTab armorTab = tab("armor"), castsTab = tab("casts"), partsTab = tab("parts");
		assertEquals(casts, items(castsTab));
		// The armor tab may show fewer pieces than were registered, but nothing outside them.
		assertTrue(armors.containsAll(items(armorTab)));
		assertEquals(item("knights_chestplate"), armorTab.getIconItem().m_41720_());
		assertEquals(item("armor_plate"), partsTab.getIconItem().m_41720_());
		assertTrue(casts.contains(castsTab.getIconItem().m_41720_()));
		assertTrue(partsTab.hasSearchBar() && !castsTab.hasSearchBar());

		// the attributes join every type with armor; the effect; the config at its defaults
		BuiltInRegistries.ENTITY_TYPE.entrySet().stream().map(e -> e.getValue()).filter(type -> type.getAttributes().contains(Attributes.f_22284_))
				.forEach(type -> assertTrue(type.getAttributes().containsAll(List.of(AttributeRegister.ARMOR_STRENGTH.get(),
						AttributeRegister.PRE_REDUCTION.get(), AttributeRegister.POST_REDUCTION.get(), AttributeRegister.PROTECTION.get())), type.toString()));
		// The effect is looked up by id in the effect registry and must be the very object that
		// EffectRegister holds.
		assertSame(EffectRegister.TRIGGERED.get(), ((standin.SimpleRegistry<?>) ForgeRegistries.MOB_EFFECTS).get(TCAE.get("triggered")));
		// The defaults: the patch on, a scan interval of 1 and a scan range of 32.
		assertTrue(Config.TC_ARMOR_PATCH());
		assertEquals(List.of(1, 32), List.of(Config.SCAN_INTERVAL(), Config.SCAN_RANGE()));

		// common setup: every stat type under the armor fallback
		List<MaterialStatType<?>> types = new ArrayList<>(List.of(MailleMaterialStats.TYPE, ArmorPlateMaterialStats.TYPE, ArmorMailMaterialStats.TYPE));
		// Each stat type family the mod defines is added, along with the statless values.
		Stream.of(CastMaterialStats.TYPES, MassiveCastMaterialStats.TYPES, FrameMaterialStats.TYPES, PlatingMaterialStats.TYPES).forEach(types::addAll);
		Stream.of(StatlessMaterialStats.values()).forEach(s -> types.add(s.getType()));
		for (MaterialStatType<?> type : types) {
			// Every one of these stat types must fall back to MaterialRegistry.ARMOR.
			assertEquals(MaterialRegistry.ARMOR, MaterialRegistry.getInstance().getFallback(type.getId()), type.getId().toString());
		}
	}
}
