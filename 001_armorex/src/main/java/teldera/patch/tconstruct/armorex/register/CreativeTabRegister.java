/*
 * Builds three creative tabs named armor, casts and parts in a deferred register. Each tab gets a
 * translated name from TCAE.getTranslation, an icon supplier and a fill callback, and is placed
 * after the Tinkers tables tab. Icons and contents are read from the lists and maps in
 * ItemRegister, so ItemRegister.registry must have filled them before any tab is built or shown.
 */
package teldera.patch.tconstruct.armorex.register;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.armors.ItemDefinition;
import teldera.patch.tconstruct.armorex.armors.stats.PlatingMaterialStats;

import slimeknights.tconstruct.library.materials.MaterialRegistry;
import slimeknights.tconstruct.library.materials.definition.MaterialVariant;
import slimeknights.tconstruct.library.materials.definition.MaterialVariantId;
import slimeknights.tconstruct.library.tools.helper.ToolBuildHandler;
import slimeknights.tconstruct.tables.TinkerTables;

public class CreativeTabRegister {
    private CreativeTabRegister() {}

    private static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
    DeferredRegister.create(Registries.f_279569_, "tconarmorex");

    public static void registry(IEventBus bus) {
        // The register is attached before the three entries are added below; this works only while
        // registry() runs before the creative tab registry event fires.
        CREATIVE_TABS.register(bus);

        CREATIVE_TABS.register("armor", () -> CreativeModeTab.builder()
                .m_257941_(TCAE.getTranslation("itemGroup", "armor"))
                .m_257737_(() -> 
                {
                    MaterialVariantId material;
                    // Before materials are fully loaded there is nothing to pick randomly, so the
                    // icon falls back to render material 0; afterwards a random material valid for
                    // the chestplate plating stat is chosen. The icon is always the chestplate of
                    // the KNIGHTS armor set.
                    if (MaterialRegistry.isFullyLoaded())
                    {
                        material = ToolBuildHandler.RANDOM.getMaterial(PlatingMaterialStats.CHESTPLATE.getId(), RandomSource.m_216327_());
                    }
                    else
                    {
                        material = ToolBuildHandler.getRenderMaterial(0);
                    }
                    return ToolBuildHandler.createSingleMaterial(ItemRegister.ARMORS.get(ItemDefinition.KNIGHTS).get(ArmorItem.Type.CHESTPLATE),
                        MaterialVariant.of(material));
                })
                .m_257501_(CreativeTabRegister::addArmor)
                .withTabsBefore(TinkerTables.tabTables.getId())
                .withSearchBar()
                .m_257652_());

        CREATIVE_TABS.register("casts", () -> CreativeModeTab.builder()
                .m_257941_(TCAE.getTranslation("itemGroup", "casts"))
                .m_257737_(() -> new ItemStack(ItemRegister.CASTS.get(TCAE.RANDOM.nextInt(ItemRegister.CASTS.size())).get()))
                .m_257501_(CreativeTabRegister::addCasts)
                .withTabsBefore(TinkerTables.tabTables.getId())
                .m_257652_());
        
        CREATIVE_TABS.register("parts", () -> CreativeModeTab.builder()
                .m_257941_(TCAE.getTranslation("itemGroup", "parts"))
                .m_257737_(() -> 
                {
                    MaterialVariantId material;
                    // Same material choice as the armor tab, but applied to PARTS.get(0), the
                    // first part registered, which is armor_plate.
                    if (MaterialRegistry.isFullyLoaded())
                    {
                        material = ToolBuildHandler.RANDOM.getMaterial(PlatingMaterialStats.CHESTPLATE.getId(), RandomSource.m_216327_());
                    }
                    else
                    {
                        material = ToolBuildHandler.getRenderMaterial(0);
                    }
                    return ItemRegister.PARTS.get(0).get().withMaterialForDisplay(material);
                })
                .m_257501_(CreativeTabRegister::addParts)
                .withTabsBefore(TinkerTables.tabTables.getId())
                .withSearchBar()
                .m_257652_());
    }

	/**
	 * Collects each cast's three variants into separate lists so the tab shows every gold cast,
	 * then every sand cast, then every red sand cast, each group in CASTS order, instead of
	 * interleaving the three variants per part.
	 */
	private static void addCasts(CreativeModeTab.ItemDisplayParameters paras, CreativeModeTab.Output tab)
	{
		List<Item> gold = new ArrayList<>();
        List<Item> sand = new ArrayList<>(); 
        List<Item> redSand = new ArrayList<>();
        ItemRegister.CASTS.forEach(
            (item) -> { gold.add(item.get()); sand.add(item.getSand()); redSand.add(item.getRedSand()); });

        gold.forEach(tab::m_246326_);
        sand.forEach(tab::m_246326_);
        redSand.forEach(tab::m_246326_);
	}

    private static void addParts(CreativeModeTab.ItemDisplayParameters paras, CreativeModeTab.Output tab)
	{   
        // Each part item adds its own material variants through the output, so the number of
        // entries depends on the materials loaded for that part's stat.
        ItemRegister.PARTS.forEach((item) -> item.get().addVariants(tab::m_246342_, ""));
	}

	private static void addArmor(CreativeModeTab.ItemDisplayParameters paras, CreativeModeTab.Output tab)
	{
		// Walks ARMORS in ItemDefinition declaration order because it is an EnumMap, then each
		// armor piece of the set; UNIQUE_ARMORS is not read here.
		ItemRegister.ARMORS.values().forEach((armors) -> armors.forEach((armor) -> ToolBuildHandler.addVariants(tab::m_246342_, armor, "")));
	}

}
