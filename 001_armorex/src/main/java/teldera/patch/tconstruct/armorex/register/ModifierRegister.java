/*
 * Declares the mod's modifier ids in one deferred register. Most are made with registerDynamic,
 * which names an id without supplying a modifier here. Plating and crystal lattice are built in
 * code, each from its own module plus a DurabilityShieldModule, with no level shown and the
 * tooltip always displayed. The static block runs when the class loads, which at the latest is
 * when registry() is called. It links shield-giving modifiers to OverShieldManager and registers
 * the mod's module loaders, so JSON modifier definitions can name those modules by their
 * tconarmorex ids.
 */
package teldera.patch.tconstruct.armorex.register;

import net.minecraftforge.eventbus.api.IEventBus;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.armors.OverShieldManager;
import teldera.patch.tconstruct.armorex.armors.modules.ArmorAbsorptionCapModule;
import teldera.patch.tconstruct.armorex.armors.modules.AreaEffectModule;
import teldera.patch.tconstruct.armorex.armors.modules.ConditionArmorStatsModule;
import teldera.patch.tconstruct.armorex.armors.modules.CrystalLatticeModule;
import teldera.patch.tconstruct.armorex.armors.modules.DamageLimitModule;
import teldera.patch.tconstruct.armorex.armors.modules.PlatingModule;
import teldera.patch.tconstruct.armorex.armors.modules.RegenerateModule;
import teldera.patch.tconstruct.armorex.armors.modules.SelfEffectModule;
import teldera.patch.tconstruct.armorex.armors.modules.ShareDamageModule;
import teldera.patch.tconstruct.armorex.armors.modules.ToolDamageModule;

import slimeknights.tconstruct.library.modifiers.ModifierId;
import slimeknights.tconstruct.library.modifiers.impl.BasicModifier;
import slimeknights.tconstruct.library.modifiers.impl.ComposableModifier;
import slimeknights.tconstruct.library.modifiers.modules.ModifierModule;
import slimeknights.tconstruct.library.modifiers.modules.capacity.DurabilityShieldModule;
import slimeknights.tconstruct.library.modifiers.modules.capacity.OverslimeModule;
import slimeknights.tconstruct.library.modifiers.util.DynamicModifier;
import slimeknights.tconstruct.library.modifiers.util.ModifierDeferredRegister;
import slimeknights.tconstruct.library.modifiers.util.ModifierLevelDisplay;
import slimeknights.tconstruct.library.modifiers.util.StaticModifier;

public class ModifierRegister
{
	private ModifierRegister() {}

	private static final ModifierDeferredRegister MODIFIERS = ModifierDeferredRegister.create("tconarmorex");

	// Armor.
	public static final DynamicModifier
	CUSHION = MODIFIERS.registerDynamic("cushion"),
	TANNED = MODIFIERS.registerDynamic("tanned"),
	GUARDING = MODIFIERS.registerDynamic("guarding");

    /**
     * The same PlatingModule.INSTANCE is also registered with OverShieldManager below, so the
     * modifier and the manager refer to one shared module object.
     */
    public static final StaticModifier<ComposableModifier>
	PLATING = MODIFIERS.register("plating",
		() -> ComposableModifier.builder()
			.addModule(PlatingModule.INSTANCE)
			.addModule(new DurabilityShieldModule(0xff8a9a8c))
        .levelDisplay(ModifierLevelDisplay.NO_LEVELS)
			.tooltipDisplay(BasicModifier.TooltipDisplay.ALWAYS)
        .build());

	public static final DynamicModifier
	HARDENING = MODIFIERS.registerDynamic("hardening");

	public static final StaticModifier<ComposableModifier>
	CRYSTAL_LATTICE = MODIFIERS.register("crystal_lattice",
		() -> ComposableModifier.builder()
			.addModule(CrystalLatticeModule.INSTANCE)
			.addModule(new DurabilityShieldModule(0xc687bd))
        .levelDisplay(ModifierLevelDisplay.NO_LEVELS)
			.tooltipDisplay(BasicModifier.TooltipDisplay.ALWAYS)
        .build());

	public static final DynamicModifier
	CRYSTALIZING = MODIFIERS.registerDynamic("crystalizing"),
	CRYSTAL_SOLIDITY = MODIFIERS.registerDynamic("crystal_solidity");
	
	// Other.
	public static final DynamicModifier
	TOTEM = MODIFIERS.registerDynamic("totem");

	public static final DynamicModifier
	MELEE_DEFENSE = MODIFIERS.registerDynamic("melee_defense"),
	PROJECTILE_DEFENSE = MODIFIERS.registerDynamic("projectile_defense"),
	BLAST_DEFENSE = MODIFIERS.registerDynamic("blast_defense"),
	PHYSICS_DEFENSE = MODIFIERS.registerDynamic("physics_defense");


	static
	{
		// Maps each modifier id to its module, including the overslime modifier from the
		// tconstruct namespace, which is not registered by this class.
		OverShieldManager.register(PLATING.getId(), PlatingModule.INSTANCE);
		OverShieldManager.register(CRYSTAL_LATTICE.getId(), CrystalLatticeModule.INSTANCE);
		OverShieldManager.register(new ModifierId("tconstruct", "overslime"), OverslimeModule.INSTANCE);

		// Each loader is keyed by the id that TCAE.get builds from the given name; a module JSON
		// has to use that id to be read by the matching loader.
		ModifierModule.LOADER.register(TCAE.get("conditional_armor_stats"), ConditionArmorStatsModule.LOADER);
		ModifierModule.LOADER.register(TCAE.get("share_damage"), ShareDamageModule.LOADER);
		ModifierModule.LOADER.register(TCAE.get("tool_damage"), ToolDamageModule.LOADER);
		ModifierModule.LOADER.register(TCAE.get("regenerate"), RegenerateModule.LOADER);
		ModifierModule.LOADER.register(TCAE.get("area_effect"), AreaEffectModule.LOADER);
		ModifierModule.LOADER.register(TCAE.get("self_effect"), SelfEffectModule.LOADER);
		ModifierModule.LOADER.register(TCAE.get("damage_limit"), DamageLimitModule.LOADER);
		ModifierModule.LOADER.register(TCAE.get("armor_absorption_cap"), ArmorAbsorptionCapModule.LOADER);
	}

	public static void registry(IEventBus bus)
	{
		// Only the deferred register is attached here; the static block above has already run by
		// the time this method executes, because calling it loads the class.
		MODIFIERS.register(bus);
	}

}
