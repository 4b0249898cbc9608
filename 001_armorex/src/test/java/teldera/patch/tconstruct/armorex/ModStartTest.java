package teldera.patch.tconstruct.armorex;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

import teldera.patch.tconstruct.armorex.armors.ItemDefinition;
import teldera.patch.tconstruct.armorex.armors.stats.*;
import teldera.patch.tconstruct.armorex.register.AttributeRegister;
import teldera.patch.tconstruct.armorex.register.EffectRegister;
import teldera.patch.tconstruct.armorex.register.ItemRegister;

import org.junit.jupiter.api.Test;

import slimeknights.tconstruct.TConstruct;
import slimeknights.tconstruct.library.client.model.TinkerItemProperties;
import slimeknights.tconstruct.library.materials.IMaterialRegistry;
import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.materials.stats.MaterialStatType;
import slimeknights.tconstruct.library.tools.item.armor.ModifiableArmorItem;
import slimeknights.tconstruct.library.tools.part.ToolPartItem;
import slimeknights.tconstruct.tables.TinkerTables;
import standin.Host;

/** J2: what the host's start of the mod leaves registered. */
class ModStartTest {
	private static Item item(String name) {
		return BuiltInRegistries.f_257033_.get(TCAE.get(name));
	}

	@Test
	void startRegistersTheModsContent() {
		Host host = Host.start();
		// every armor piece, the unique ones only in their slots
		List<Item> armors = new ArrayList<>();
		for (ItemDefinition def : ItemDefinition.values()) {
			for (ArmorItem.Type type : ArmorItem.Type.values()) {
				Item armor = item(def.name + "_" + type.m_266355_());
				assertTrue(armor instanceof ModifiableArmorItem a && a.getType() == type, def + " " + type);
				armors.add(armor);
			}
		}
		for (ItemDefinition.Unique def : ItemDefinition.Unique.values()) {
			for (ArmorItem.Type type : ArmorItem.Type.values()) {
				boolean slot = List.of(Util.UNIQUE_SLOTS).contains(type);
				assertEquals(slot, item(def.name + "_" + type.m_266355_()) instanceof ModifiableArmorItem, def + " " + type);
			}
		}
		// parts with their stat types, a gold, sand and red sand cast per part
		List<String> parts = new ArrayList<>(List.of("armor_plate", "armor_mail"));
		for (String kind : List.of("cast_", "frame_of_", "massive_cast_")) {
			for (ArmorItem.Type type : ArmorItem.Type.values()) parts.add(kind + type.m_266355_());
		}
		parts.add("linear");
		assertEquals(ArmorPlateMaterialStats.ID, ((ToolPartItem) item("armor_plate")).getStatType());
		assertEquals(CastMaterialStats.BOOTS.getId(), ((ToolPartItem) item("cast_boots")).getStatType());
		List<Item> gold = new ArrayList<>();
		for (String part : parts) {
			assertTrue(item(part) instanceof ToolPartItem, part);
			for (String cast : List.of("_cast", "_sand_cast", "_red_sand_cast")) assertNotNull(item(part + cast), part + cast);
			gold.add(item(part + "_cast"));
		}
		assertEquals(100, BuiltInRegistries.f_257033_.keySet().stream().filter(id -> id.m_135827_().equals(TCAE.MODID)).count());

		// tabs: contents and icons
		CreativeModeTab armorTab = BuiltInRegistries.CREATIVE_MODE_TAB.get(TCAE.get("armor"));
		CreativeModeTab castsTab = BuiltInRegistries.CREATIVE_MODE_TAB.get(TCAE.get("casts"));
		CreativeModeTab partsTab = BuiltInRegistries.CREATIVE_MODE_TAB.get(TCAE.get("parts"));
		List<Item> casts = castsTab.buildContents().stream().map(ItemStack::m_41720_).toList();
		assertEquals(gold, casts.subList(0, parts.size()));
		assertEquals(item("linear_red_sand_cast"), casts.get(casts.size() - 1));
		assertEquals(parts.size() * 3, casts.size());
		List<Item> shown = armorTab.buildContents().stream().map(ItemStack::m_41720_).distinct().toList();
		if (!MaterialRegistry.isFullyLoaded()) {
			assertEquals(armors, shown);
			assertEquals(parts.size(), partsTab.buildContents().size());
		}
		assertTrue(armors.containsAll(shown));
		assertEquals(item("knights_chestplate"), armorTab.getIconItem().m_41720_());
		assertEquals(item("armor_plate"), partsTab.getIconItem().m_41720_());
		assertTrue(gold.contains(castsTab.getIconItem().m_41720_()));
		assertTrue(partsTab.hasSearchBar() && !castsTab.hasSearchBar());
		assertEquals(List.of(TinkerTables.tabTables.getId()), armorTab.getTabsBefore());
		// the reinforcements join Tinkers' general tab
		assertEquals(Stream.of("hepatizon", "queens_slime", "manyullyn", "netherite").map(m -> item(m + "_reinforcement")).toList(),
				host.tabEntries(TConstruct.getResource("general")).keySet().stream().map(ItemStack::m_41720_).toList());

		// attributes on every type with armor, the effect, the config at its defaults
		BuiltInRegistries.ENTITY_TYPE.entrySet().stream().map(e -> e.getValue())
				.filter(type -> type.getAttributes().contains(Attributes.f_22284_))
				.forEach(type -> assertTrue(type.getAttributes().containsAll(List.of(AttributeRegister.ARMOR_STRENGTH.get(),
						AttributeRegister.PRE_REDUCTION.get(), AttributeRegister.POST_REDUCTION.get(), AttributeRegister.PROTECTION.get())), type.toString()));
		assertEquals(1.0, AttributeRegister.PROTECTION.get().getDefaultValue());
		assertSame(EffectRegister.TRIGGERED.get(), ((standin.SimpleRegistry<?>) ForgeRegistries.MOB_EFFECTS).get(TCAE.get("triggered")));
		assertTrue(Config.TC_ARMOR_PATCH());
		assertEquals(1, Config.SCAN_INTERVAL());
		assertEquals(32, Config.SCAN_RANGE());

		// client setup: the broken property on every armor; common setup: the stat types under the armor fallback
		List<Item> all = new ArrayList<>(armors);
		ItemRegister.UNIQUE_ARMORS.values().forEach(e -> all.addAll(e.values()));
		assertTrue(TinkerItemProperties.getBrokenPropertyItems().containsAll(all));
		List<MaterialStatType<?>> types = new ArrayList<>(List.of(MailleMaterialStats.TYPE, ArmorPlateMaterialStats.TYPE, ArmorMailMaterialStats.TYPE));
		Stream.of(CastMaterialStats.TYPES, MassiveCastMaterialStats.TYPES, FrameMaterialStats.TYPES, PlatingMaterialStats.TYPES).forEach(types::addAll);
		Stream.of(StatlessMaterialStats.values()).forEach(s -> types.add(s.getType()));
		IMaterialRegistry registry = MaterialRegistry.getInstance();
		for (MaterialStatType<?> type : types) {
			assertEquals(MaterialRegistry.ARMOR, registry.getFallback(type.getId()), type.getId().toString());
			assertNotNull(registry.getDefaultStats(type.getId()));
		}
	}
}
