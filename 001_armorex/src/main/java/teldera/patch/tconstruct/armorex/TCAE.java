/*
 * Mod entry point that wires this mod into Forge. The constructor hands the mod event bus to each
 * register class, hooks common setup, registers this instance and the tick handler on the Forge
 * event bus, and registers the common config. Nested subscriber classes react to mod-bus events:
 * client setup gives armor items TConstruct's broken property, data gathering adds the server and
 * client data providers, and creative-tab building adds the reinforcement items to TConstruct's
 * general tab. Static helpers turn paths into ids and translation keys under MODID.
 */
package teldera.patch.tconstruct.armorex;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.Random;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.data.ForgeAdvancementProvider;
import net.minecraftforge.common.util.MutableHashedLinkedMap;
import net.minecraftforge.data.event.GatherDataEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import teldera.patch.tconstruct.armorex.compat.CompatMaterialStatsProvider;
import teldera.patch.tconstruct.armorex.data.AdvancementProvider;
import teldera.patch.tconstruct.armorex.data.ArmorItemModelProvider;
import teldera.patch.tconstruct.armorex.data.ArmorModelProvider;
import teldera.patch.tconstruct.armorex.data.ColorProvider;
import teldera.patch.tconstruct.armorex.data.DamageTagProvider;
import teldera.patch.tconstruct.armorex.data.FormulaProvider;
import teldera.patch.tconstruct.armorex.data.ItemModelProvider;
import teldera.patch.tconstruct.armorex.data.ItemTagProvider;
import teldera.patch.tconstruct.armorex.data.MaterialRenderInfoProvider;
import teldera.patch.tconstruct.armorex.data.MaterialSpriteProvider;
import teldera.patch.tconstruct.armorex.data.MaterialTraitsProvider;
import teldera.patch.tconstruct.armorex.data.ModifierProvider;
import teldera.patch.tconstruct.armorex.data.ModifierRecipeProvider;
import teldera.patch.tconstruct.armorex.data.PartSpriteProvider;
import teldera.patch.tconstruct.armorex.data.RecipeProvider;
import teldera.patch.tconstruct.armorex.data.StationLayoutProvider;
import teldera.patch.tconstruct.armorex.data.ToolDefinitionProvider;
import teldera.patch.tconstruct.armorex.register.AttributeRegister;
import teldera.patch.tconstruct.armorex.register.BlockRegister;
import teldera.patch.tconstruct.armorex.register.CreativeTabRegister;
import teldera.patch.tconstruct.armorex.register.EffectRegister;
import teldera.patch.tconstruct.armorex.register.ItemRegister;
import teldera.patch.tconstruct.armorex.register.ModifierRegister;
import teldera.patch.tconstruct.armorex.register.TConstructGenericRegister;
import teldera.patch.tconstruct.armorex.respchain.logic.TickEntityAroundHandler;

import org.slf4j.Logger;

import slimeknights.tconstruct.TConstruct;
import slimeknights.tconstruct.library.client.data.material.AbstractMaterialSpriteProvider;
import slimeknights.tconstruct.library.client.data.material.GeneratorPartTextureJsonGenerator;
import slimeknights.tconstruct.library.client.data.material.MaterialPartTextureGenerator;
import slimeknights.tconstruct.library.client.model.TinkerItemProperties;
import slimeknights.tconstruct.tools.data.sprite.TinkerMaterialSpriteProvider;

@Mod(TCAE.MODID)
public class TCAE {

	/**
	 * Namespace for every id built by get, the prefix of OOException messages, and the mod id each
	 * subscriber class targets.
	 */
	public static final String MODID = "tconarmorex";

	public static final Logger LOGGER = LogUtils.getLogger();

	public static final Random RANDOM = new Random();

	/**
	 * Resource-path prefix that Util.tryParseAsPatch strips before reading a namespace and path.
	 */
	public static final String PATCH_PATH = "armorpatch/";
	/**
	 * Each key is MODID, a colon and a name, e.g. tconarmorex:copy_traits.
	 */
	public static final String COPY_KEY = MODID + ":copy_traits";
	public static final String ADD_KEY = MODID + ":add_traits";
	public static final String OVERRIDE_KEY = MODID + ":overrides";

	public TCAE(FMLJavaModLoadingContext context) {
		// Setup and registration listeners go on this mod bus; game events go to
		// MinecraftForge.EVENT_BUS below.
		var bus = context.getModEventBus();

		bus.addListener(this::commonSetup);

		// Every register class receives the mod bus during construction, before common setup runs
		// TConstructGenericRegister.
		AttributeRegister.registry(bus);
		ItemRegister.registry(bus);
		BlockRegister.registry(bus);
		CreativeTabRegister.registry(bus);
		ModifierRegister.registry(bus);
		EffectRegister.registry(bus);

		// Registering the instance subscribes its non-static @SubscribeEvent methods, here
		// onServerStarting.
		MinecraftForge.EVENT_BUS.register(this);

		// Registering the class object subscribes only its static @SubscribeEvent methods.
		MinecraftForge.EVENT_BUS.register(TickEntityAroundHandler.class);

		// Config values reach Config's static fields only when Config.onLoad receives the load
		// event for this spec.
		context.registerConfig(ModConfig.Type.COMMON, Config.SPEC);
	}

	/**
	 * Runs after construction, so the registers called in the constructor have already been given
	 * the bus.
	 */
	private void commonSetup(FMLCommonSetupEvent event) {
		TConstructGenericRegister.registry();
	}

	// Shortcuts
	public static ResourceLocation get(String path) {
		// Example: get("default") gives tconarmorex:default, the key Util.processJsonWithDefault
		// looks for.
		return ResourceLocation.fromNamespaceAndPath(MODID, path);
	}

	public static String translate(String base, String name) {
		// Delegates to TConstruct's key builder with the name placed under MODID.
		return slimeknights.tconstruct.library.utils.Util.makeTranslationKey(base, get(name));
	}

	public static MutableComponent getTranslation(String base, String name) {
		// Builds a component from the key produced by translate.
		return Component.m_237115_(translate(base, name));
	}

	@SubscribeEvent
	public void onServerStarting(ServerStartingEvent event) {
		// Only logs; no server state is touched.
		LOGGER.info("HELLO from server starting");
	}

	/**
	 * value = Dist.CLIENT keeps this subscriber off dedicated servers.
	 */
	@Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
	public static class ClientModEvents {

		@SubscribeEvent
		public static void onClientSetup(FMLClientSetupEvent event) {
			// enqueueWork defers the registration to the main thread instead of the parallel setup
			// thread.
			event.enqueueWork(() -> {
				// Both ARMORS and UNIQUE_ARMORS are walked the same way: every item in every group
				// value gets the broken property.
				for (var armor : ItemRegister.ARMORS.values()) {
					armor.forEach(TinkerItemProperties::registerBrokenProperty);
				}

				for (var armor : ItemRegister.UNIQUE_ARMORS.values()) {
					armor.forEach(TinkerItemProperties::registerBrokenProperty);
				}
			});
		}
	}

	@Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
	public static class DataEvents {
		/**
		 * Each provider is added with a flag: includeServer gates data output, includeClient gates
		 * models, textures and render info, so a run configured for one side skips the other
		 * side's providers.
		 */
		@SubscribeEvent
		public static void gatherData(GatherDataEvent event) {
			event.getGenerator().addProvider(
					event.includeServer(),
					new CompatMaterialStatsProvider(event.getGenerator().getPackOutput(), "tconstruct")
			);

			event.getGenerator().addProvider(
					event.includeServer(),
					new MaterialTraitsProvider(event.getGenerator().getPackOutput())
			);

			event.getGenerator().addProvider(
					event.includeServer(),
					new RecipeProvider(event.getGenerator().getPackOutput())
			);

			event.getGenerator().addProvider(
					event.includeServer(),
					new StationLayoutProvider(event.getGenerator().getPackOutput())
			);

			event.getGenerator().addProvider(
					event.includeServer(),
					new ToolDefinitionProvider(event.getGenerator().getPackOutput())
			);

			event.getGenerator().addProvider(
					event.includeServer(),
					new ItemTagProvider(event.getGenerator().getPackOutput())
			);

			event.getGenerator().addProvider(
					event.includeServer(),
					new DamageTagProvider(event.getGenerator().getPackOutput())
			);

			event.getGenerator().addProvider(
					event.includeServer(),
					new FormulaProvider(event.getGenerator().getPackOutput())
			);

			event.getGenerator().addProvider(
					event.includeServer(),
					new ModifierProvider(event.getGenerator().getPackOutput())
			);

			event.getGenerator().addProvider(
					event.includeServer(),
					new ModifierRecipeProvider(
							event.getGenerator().getPackOutput()
					)
			);

			// ForgeAdvancementProvider wraps this mod's AdvancementProvider and needs the lookup
			// provider and existing-file helper from the event.
			var advProvider = new ForgeAdvancementProvider(
					event.getGenerator().getPackOutput(),
					event.getLookupProvider(),
					event.getExistingFileHelper(),
					List.of(
							new AdvancementProvider()
					)
			);

			event.getGenerator().addProvider(event.includeServer(), advProvider);

			// One PartSpriteProvider instance is shared by GeneratorPartTextureJsonGenerator and
			// MaterialPartTextureGenerator, so both work from the same part sprite list.
			PartSpriteProvider spriteProvider = new PartSpriteProvider();

			event.getGenerator().addProvider(
					event.includeClient(),
					new ColorProvider(event.getGenerator().getPackOutput())
			);

			event.getGenerator().addProvider(
					event.includeClient(),
					new GeneratorPartTextureJsonGenerator(
							event.getGenerator().getPackOutput(), MODID, spriteProvider
					)
			);

			event.getGenerator().addProvider(
					event.includeClient(),
					new MaterialRenderInfoProvider(
							event.getGenerator().getPackOutput()
					)
			);

			event.getGenerator().addProvider(
					event.includeClient(),
					new ArmorModelProvider(event.getGenerator().getPackOutput())
			);

			event.getGenerator().addProvider(
					event.includeClient(),
					new ItemModelProvider(event.getGenerator().getPackOutput())
			);

			event.getGenerator().addProvider(
					event.includeClient(),
					new ArmorItemModelProvider(event.getGenerator().getPackOutput(), event.getExistingFileHelper())
			);

			// Materials are drawn from TConstruct's sprite provider and this mod's
			// MaterialSpriteProvider, listed in that order.
			event.getGenerator().addProvider(
					event.includeClient(),
					new MaterialPartTextureGenerator(
							event.getGenerator().getPackOutput(),
							event.getExistingFileHelper(),
							spriteProvider,
							new AbstractMaterialSpriteProvider[]{
									new TinkerMaterialSpriteProvider(),
									new MaterialSpriteProvider()
							}
					)
			);
		}
	}

	@Mod.EventBusSubscriber(modid = MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
	public static class CreativeTabEvents {
		/**
		 * Id of TConstruct's general creative tab, compared against each tab key.
		 */
		private static final ResourceLocation TC_GENERAL = TConstruct.getResource("general");

		@SubscribeEvent
		public static void onBuildContents(BuildCreativeModeTabContentsEvent event) {
			// Every other tab returns early, so the items appear only in the general tab.
			if (!event.getTabKey().m_135782_().equals(TC_GENERAL)) return;

			MutableHashedLinkedMap<ItemStack, CreativeModeTab.TabVisibility> out = event.getEntries();
			// Entries are visible both in the tab itself and in search.
			var vis = CreativeModeTab.TabVisibility.PARENT_AND_SEARCH_TABS;

			// The four reinforcements are put in this order.
			out.put(new ItemStack(ItemRegister.HEPATIZON_REINFORCEMENT.get()), vis);
			out.put(new ItemStack(ItemRegister.QUEENSSLIME_REINFORCEMENT.get()), vis);
			out.put(new ItemStack(ItemRegister.MANYULLYN_REINFORCEMENT.get()), vis);
			out.put(new ItemStack(ItemRegister.NETHERITE_REINFORCEMENT.get()), vis);
		}
	}
}
