/*
 * Declares the custom module hooks, each built from an id made by TCAE.get, its hook interface
 * class, and the interface's nested AllMerger as the factory that combines several implementations
 * into one. Every default implementation is an empty lambda. A tool with no module for a hook
 * therefore gets no effect from it. Callers reach the merged behaviour through these shared static
 * constants.
 */
package teldera.patch.tconstruct.armorex.respchain;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.respchain.hooks.ArmorAbsorptionCapHook;
import teldera.patch.tconstruct.armorex.respchain.hooks.ArmorAttributesHook;
import teldera.patch.tconstruct.armorex.respchain.hooks.ConditionalStatHook;
import teldera.patch.tconstruct.armorex.respchain.hooks.DamageLimitHook;
import teldera.patch.tconstruct.armorex.respchain.hooks.EntityRiderHook;
import teldera.patch.tconstruct.armorex.respchain.hooks.SelfTickHook;
import teldera.patch.tconstruct.armorex.respchain.hooks.TamedEntityOwnerHook;
import teldera.patch.tconstruct.armorex.respchain.hooks.TickEntityAroundHook;

import slimeknights.tconstruct.library.module.ModuleHook;

public class Hooks {
	
	/**
	 * The private constructor stops instantiation, since the class only exposes static constants.
	 */
	private Hooks() {}
	
	/**
	 * The parameter list of the default lambda must match the interface's single method: tool,
	 * modifier, context and handler.
	 */
	public static final ModuleHook<ArmorAbsorptionCapHook> ARMOR_ABSORPTION_CAP = new ModuleHook<>(TCAE.get("armor_absorption_cap"), ArmorAbsorptionCapHook.class, ArmorAbsorptionCapHook.AllMerger::new, (tool, modifier, ctx, handler) -> {
	});
	
	public static final ModuleHook<SelfTickHook> SELF_TICK = new ModuleHook<>(TCAE.get("self_tick"), SelfTickHook.class, SelfTickHook.AllMerger::new, (tool, modifier, slot, entity, handler) -> {
	});
	
	/**
	 * Start and End are separate hooks with their own ids, but they share one parameter list:
	 * tool, modifier, slot, player, target, distance and handler.
	 */
	public static final ModuleHook<TickEntityAroundHook.Start> TICK_ENTITY_START = new ModuleHook<>(TCAE.get("tick_entity_start"), TickEntityAroundHook.Start.class, TickEntityAroundHook.Start.AllMerger::new,
			(tool, modifier, slot, player, target, distance, handler) -> {
			});
	
	public static final ModuleHook<TickEntityAroundHook.End> TICK_ENTITY_END = new ModuleHook<>(TCAE.get("tick_entity_end"), TickEntityAroundHook.End.class, TickEntityAroundHook.End.AllMerger::new,
			(tool, modifier, slot, player, target, distance, handler) -> {
			});
	
	public static final ModuleHook<TamedEntityOwnerHook> TAMED_OWNER = new ModuleHook<>(TCAE.get("tamed_owner"), TamedEntityOwnerHook.class, TamedEntityOwnerHook.AllMerger::new, (tool, modifier, ctx, handler) -> {
	});
	
	public static final ModuleHook<EntityRiderHook> ENTITY_RIDER = new ModuleHook<>(TCAE.get("entity_rider"), EntityRiderHook.class, EntityRiderHook.AllMerger::new, (tool, modifier, ctx, handler) -> {
	});
	
	/**
	 * Unlike the other defaults, this lambda takes no tool argument, only modifier, context and
	 * handler.
	 */
	public static final ModuleHook<ArmorAttributesHook> ARMOR_ATTRIBUTES = new ModuleHook<>(TCAE.get("armor_attributes"), ArmorAttributesHook.class, ArmorAttributesHook.AllMerger::new, (modifier, ctx, handler) -> {
	});
	
	public static final ModuleHook<DamageLimitHook> DAMAGE_LIMIT = new ModuleHook<>(TCAE.get("damage_limit"), DamageLimitHook.class, DamageLimitHook.AllMerger::new, (tool, modifier, ctx, handler) -> {
	});
	
	/**
	 * The registered id is "conditional_armor_stats", which differs from the constant's name.
	 * Lookups by id must use that string.
	 */
	public static final ModuleHook<ConditionalStatHook> CONDITIONAL_STATS = new ModuleHook<>(TCAE.get("conditional_armor_stats"), ConditionalStatHook.class, ConditionalStatHook.AllMerger::new, (tool, entry, ctx, attr, handler) -> {
	});
}
