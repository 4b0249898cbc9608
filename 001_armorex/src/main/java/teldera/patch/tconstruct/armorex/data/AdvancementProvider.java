/*
 * Builds the TCAE advancement tree for the data generator from spec records and saves each
 * advancement through the supplied consumer. The spec methods only describe advancements: id,
 * icon, tic material list for the icon, frame, flags and criteria. buildAndSave turns one spec
 * into an Advancement, attaching whatever parent object it is given. generate fixes the build
 * order and keeps a map from id to built Advancement, so a child can look up a parent that was
 * built earlier. Criteria are inventory-change predicates collected from ItemRegister, or an
 * impossible trigger for advancements that can't be earned through a trigger.
 */
package teldera.patch.tconstruct.armorex.data;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.CriterionTriggerInstance;
import net.minecraft.advancements.FrameType;
import net.minecraft.advancements.RequirementsStrategy;
import net.minecraft.advancements.critereon.ImpossibleTrigger;
import net.minecraft.advancements.critereon.InventoryChangeTrigger;
import net.minecraft.advancements.critereon.ItemPredicate;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.common.data.ExistingFileHelper;
import net.minecraftforge.common.data.ForgeAdvancementProvider;

import teldera.patch.tconstruct.armorex.TCAE;
import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.armors.ItemDefinition;
import teldera.patch.tconstruct.armorex.register.ItemRegister;

import slimeknights.mantle.registration.object.EnumObject;
import slimeknights.tconstruct.TConstruct;
import slimeknights.tconstruct.library.tools.item.armor.ModifiableArmorItem;

/** Data generator for TCAE advancements. All tree structure is declared in this file. */
public class AdvancementProvider implements ForgeAdvancementProvider.AdvancementGenerator {

	// ═══════════════════════════════════════════════════════════════════════════
	// Spec records — edit these to change advancement structure, not build logic
	// ═══════════════════════════════════════════════════════════════════════════

	/**
	 * spec: $id      — path relative to tconarmorex (e.g. "combat/sacrifice").
	 * parentId: parent $id, or null.
	 * null icon = no display (invisible advancement).
	 */
	public record AdvancementSpec(
		String id, @Nullable String parentId,
		@Nullable ItemLike icon, @Nullable List<String> iconMaterials,
		FrameType frame, boolean showToast, boolean announceChat,
		boolean hidden, @Nullable ResourceLocation background,
		List<CriterionSpec> criteria) {
	}

	/**
	 * The name becomes the criterion key inside the advancement.
	 */
	public record CriterionSpec(String name, CriterionTriggerInstance trigger) {
	}

	/**
	 * ===========================================================================
	 * Advancement specs — pure data, no build logic.
	 * ===========================================================================
	 */
	/** 根成就（获得任意进阶装备）。 */
	private static AdvancementSpec root() {
		// Completed as soon as the inventory holds any piece matched by buildArmorPredicate; the
		// icon is the knights chestplate drawn with the listed materials.
		return new AdvancementSpec(
			"root", null,
			ItemRegister.ARMORS.get(ItemDefinition.KNIGHTS).get(ArmorItem.Type.CHESTPLATE),
			List.of(MANYULLYN, MANYULLYN, WOOL),
			FrameType.TASK, true, false, false,
			TCAE.get("textures/gui/advancement_background.png"),
			List.of(new CriterionSpec("has_armor",
					InventoryChangeTrigger.TriggerInstance.m_43197_(new ItemPredicate[] { buildArmorPredicate() })))
		);
	}

	/** Knight 全套成就（挑战）。 */
	private static AdvancementSpec knightsSet() {
		var set = ItemRegister.ARMORS.get(ItemDefinition.KNIGHTS);
		var criteria = new ArrayList<CriterionSpec>();
		// One criterion for each armor type, each named after the piece's registry path; with more
		// than one criterion, buildAndSave sets an explicit requirements strategy.
		for (ArmorItem.Type t : ArmorItem.Type.values()) criteria.add(hasItem(set.get(t)));
		return new AdvancementSpec(
			"full_set/knights", "special/composite_or_forged",
			set.get(ArmorItem.Type.LEGGINGS),
			List.of(KNIGHTMETAL, KNIGHTMETAL, WOOL),
			FrameType.CHALLENGE, true, true, false, null, criteria
		);
	}

	/**
	 * 护甲系列的定义在此返回。
	 * 这些 spec 挂在 Tinkers' Anvil 成就下方。
	 */
	private static List<AdvancementSpec> specialSpecs() {
		// 从注册表取物品实例作图标
		ModifiableArmorItem mixedIcon = ItemRegister.UNIQUE_ARMORS
				.get(ItemDefinition.Unique.MIX_COMPOSITE)
				.get(ArmorItem.Type.CHESTPLATE);
		// Icon items are read from the registry maps when the specs are built, so the items must
		// already be registered at that point.
		ModifiableArmorItem forgedIcon = ItemRegister.ARMORS
				.get(ItemDefinition.HEAVY_FORGED)
				.get(ArmorItem.Type.CHESTPLATE);
		// Neither spec has a parentId; generate links both to the dummy Tinkers' anvil parent.
		// Only mixed_armor is hidden, and only composite_or_forged is announced in chat.
		return List.of(
			new AdvancementSpec("special/mixed_armor", null, mixedIcon,
				List.of(HEPATIZON, GOLD, HEPATIZON, GOLD),
				FrameType.GOAL, true, false, true, null,
				List.of(new CriterionSpec("has_mixed",
						InventoryChangeTrigger.TriggerInstance.m_43197_(new ItemPredicate[] { collectUniquePieces() })))),
			new AdvancementSpec("special/composite_or_forged", null, forgedIcon,
				List.of(COBALT, COBALT, COBALT, COBALT),
				FrameType.GOAL, true, true, false, null,
				List.of(new CriterionSpec("has_cf",
						InventoryChangeTrigger.TriggerInstance.m_43197_(new ItemPredicate[] { collectCompositeOrForged() })))))
		;
	}

	/**
	 * 战斗系列的定义在此返回。parentId 指向 tconarmorex:root。
	 */
	private static List<AdvancementSpec> combatSpecs() {
		// The shared ImpossibleTrigger criterion never fires by itself, so these three challenges
		// can't be earned through a trigger.
		CriterionSpec crit = new CriterionSpec("impossible", new ImpossibleTrigger.TriggerInstance());
		return List.of(
			new AdvancementSpec("combat/damage_limit", "root",
					Items.f_42354_, null, FrameType.CHALLENGE, true, true, true, null, List.of(crit)),
			new AdvancementSpec("combat/shared_fate", "root",
					Items.f_42747_, null, FrameType.CHALLENGE, true, true, true, null, List.of(crit)),
			new AdvancementSpec("combat/sacrifice", "root",
					Items.f_42740_, null, FrameType.CHALLENGE, true, true, true, null, List.of(crit)))
		;
	}

	/**
	 * Material ids written into an icon's tic_materials list, in the order given in each spec.
	 */
	private static final String KNIGHTMETAL = "tconstruct:knightmetal";
	private static final String MANYULLYN = "tconstruct:manyullyn";
	private static final String HEPATIZON = "tconstruct:hepatizon";
	private static final String COBALT = "tconstruct:cobalt";
	private static final String GOLD = "tconstruct:gold";
	private static final String QUEENSSLIME = "tconstruct:queens_slime";
	private static final String WOOL = "tconstruct:wool";

	/** Tinkers' anvil advancement, used as parent of the special advancements. */
	private static final ResourceLocation TC_TOOL_FORGE = TConstruct.getResource("smeltery/tinkers_anvil");

	/**
	 * The order matters: root first, then the special specs, then knights, which looks up
	 * composite_or_forged in the map, then the combat specs, which look up root. If a parent had
	 * not been built yet, get would return null and the child would be saved with no parent.
	 */
	@Override
	public void generate(HolderLookup.Provider registries, Consumer<Advancement> saver, ExistingFileHelper fileHelper) {

		var built = new HashMap<String, Advancement>();

		// This advancement is never passed to saver, so no file is written for it; it only gives
		// the special advancements the Tinkers' anvil id as their parent.
		var tcToolForge = makeDummyParent(TC_TOOL_FORGE);

		// ---- register ----
		built.put("root", buildAndSave(root(), null, saver));
		for (var sp : specialSpecs()) {
			built.put(sp.id(), buildAndSave(sp, tcToolForge, saver));
		}
		built.put("full_set/knights", buildAndSave(knightsSet(), built.get("special/composite_or_forged"), saver));
		for (var cb : combatSpecs()) {
			built.put(cb.id(), buildAndSave(cb, built.get("root"), saver));
		}
	}

	// ═══════════════════════════════════════════════════════════════════════════
	// Build infra — no hardcoded material IDs here
	// ═══════════════════════════════════════════════════════════════════════════

	private static Advancement makeDummyParent(ResourceLocation id) {
		var builder = Advancement.Builder.m_138353_()
				.m_138386_("_", new ImpossibleTrigger.TriggerInstance());
		return builder.m_138403_(id);
	}

	private static Advancement buildAndSave(AdvancementSpec spec, @Nullable Advancement parent,
			Consumer<Advancement> saver) {

		var builder = Advancement.Builder.m_138353_();
		// The parent comes from this argument, not from spec.parentId, so callers must pass the
		// already built parent object.
		if (parent != null) builder.m_138398_(parent);

		// With no icon no display is set, which leaves the advancement invisible; the background,
		// frame and flags are then unused.
		if (spec.icon != null) {
			builder.m_138362_(
					createIcon(spec.icon, spec.iconMaterials),
					title(spec.id), desc(spec.id),
					spec.background, spec.frame,
					spec.showToast, spec.announceChat, spec.hidden);
		}

		for (var c : spec.criteria) builder.m_138386_(c.name, c.trigger);
		// One criterion keeps the builder's default requirements; more than one switches to the
		// strategy given here.
		if (spec.criteria.size() > 1) builder.m_138360_(RequirementsStrategy.f_15978_);

		// The id is namespaced by TCAE.get, for example "combat/sacrifice" under the mod
		// namespace.
		var adv = builder.m_138403_(TCAE.get(spec.id));
		saver.accept(adv);
		return adv;
	}

	// ═══════════════════════════════════════════════════════════════════════════
	// Utility
	// ═══════════════════════════════════════════════════════════════════════════

	private static ItemStack createIcon(ItemLike item,
			@Nullable List<String> materials) {
		ItemStack stack = new ItemStack(item);
		// Without materials the icon is a plain item stack.
		if (materials == null || materials.isEmpty()) return stack;
		var tag = new CompoundTag();
		tag.m_128405_("Damage", 0);
		tag.m_128379_("tic_broken", false);
		tag.m_128379_("tic_display", true);
		var list = new ListTag();
		for (String mat : materials) list.add(StringTag.m_129297_(mat));
		// A list such as [manyullyn, manyullyn, wool] becomes three string tags, so the icon is
		// drawn as an unbroken display tool made of those materials.
		tag.m_128365_("tic_materials", list);
		stack.m_41751_(tag);
		return stack;
	}

	private static CriterionSpec hasItem(ItemLike item) {
		Item registered = item.m_5456_();
		ResourceLocation rid = BuiltInRegistries.f_257033_.m_7981_(registered);
		// The namespace is dropped: an item registered as mod:foo gives the criterion name
		// "has_foo".
		return new CriterionSpec("has_" + rid.m_135815_(),
			InventoryChangeTrigger.TriggerInstance.m_43199_(new ItemLike[] { item }));
	}

	// ═══════════════════════════════════════════════════════════════════════════
	// Predicate builders — iterate ItemRegister, never hardcode material IDs
	// ═══════════════════════════════════════════════════════════════════════════

	/** All TCAE armor pieces (regular + unique). */
	private static ItemPredicate buildArmorPredicate() {
		// Regular sets add every armor type, but unique sets add only the slots in
		// Util.UNIQUE_SLOTS.
		List<Item> items = new ArrayList<>();
		// Regular sets
		for (var entry : ItemRegister.ARMORS.entrySet()) {
			for (ArmorItem.Type type : ArmorItem.Type.values()) {
				items.add(entry.getValue().get(type));
			}
		}
		// Unique sets
		for (var entry : ItemRegister.UNIQUE_ARMORS.entrySet()) {
			for (ArmorItem.Type type : Util.UNIQUE_SLOTS) {
				items.add(entry.getValue().get(type));
			}
		}
		// The predicate matches a stack of any one of the collected items.
		return ItemPredicate.Builder.m_45068_()
			.m_151445_(items.toArray(new ItemLike[0])).m_45077_();
	}

	/** Any unique armor piece. */
	private static ItemPredicate collectUniquePieces() {
		// Collects the same unique-set pieces as buildArmorPredicate, without any regular sets.
		List<Item> items = new ArrayList<>();
		for (var entry : ItemRegister.UNIQUE_ARMORS.entrySet()) {
			var set = entry.getValue();
			for (ArmorItem.Type type : Util.UNIQUE_SLOTS) {
				items.add(set.get(type));
			}
		}
		return ItemPredicate.Builder.m_45068_()
			.m_151445_(items.toArray(new ItemLike[0])).m_45077_();
	}

	/** Any composite or forged piece, or any unique piece. */
	private static ItemPredicate collectCompositeOrForged() {
		// Only these four regular definitions count; every other regular set is left out.
		List<Item> items = new ArrayList<>();
		for (ItemDefinition def : List.of(
				ItemDefinition.LIGHT_COMPOSITE, ItemDefinition.HEAVY_COMPOSITE,
				ItemDefinition.LIGHT_FORGED, ItemDefinition.HEAVY_FORGED)) {
			var set = ItemRegister.ARMORS.get(def);
			for (ArmorItem.Type type : ArmorItem.Type.values()) {
				items.add(set.get(type));
			}
		}
		// Unique pieces also complete composite_or_forged, so getting a mixed piece can unlock
		// both special advancements.
		for (var entry : ItemRegister.UNIQUE_ARMORS.entrySet()) {
			var set = entry.getValue();
			for (ArmorItem.Type type : Util.UNIQUE_SLOTS) {
				items.add(set.get(type));
			}
		}
		return ItemPredicate.Builder.m_45068_()
			.m_151445_(items.toArray(new ItemLike[0])).m_45077_();
	}

	// ═══════════════════════════════════════════════════════════════════════════
	// Lang keys
	// ═══════════════════════════════════════════════════════════════════════════

	private static Component title(String path) {
		return Component.m_237115_(key(path, "title"));
	}

	private static Component desc(String path) {
		return Component.m_237115_(key(path, "description"));
	}

	private static String key(String path, String suffix) {
		// ("combat/sacrifice", "title") gives "advancements.tconarmorex.combat.sacrifice.title";
		// slashes become dots, so the language file must use the dotted form.
		return "advancements.tconarmorex." + path.replace('/', '.') + "." + suffix;
	}
}
