/*
 * Checks the chest-slot attribute map and the stat tooltip of the heavy chestplate from
 * ArmorWorld. Each attribute must carry exactly one modifier, whose amount comes from the
 * material, the stats heavy writes and the full module bars, and a broken piece must carry none.
 * The tooltip lines are compared as their keys joined with their values or bracketed arguments.
 * The crystal solidity display name must change when the lattice bar is emptied.
 */
package teldera.patch.tconstruct.armorex;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static teldera.patch.tconstruct.armorex.ArmorWorld.*;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.TooltipFlag;

import teldera.patch.tconstruct.armorex.armors.modules.CrystalLatticeModule;
import teldera.patch.tconstruct.armorex.register.AttributeRegister;

import org.junit.jupiter.api.Test;

import slimeknights.mantle.client.TooltipKey;
import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.tools.item.armor.ModifiableArmorItem;
import slimeknights.tconstruct.library.tools.nbt.ToolStack;

/**
 * J5 armor attributes and J6 tooltips of the mod's armor.
 */
class ArmorDisplayTest {
	
	/**
	 * Returns the amounts of one attribute's chest-slot modifiers in map order; an attribute with
	 * no modifier gives an empty array, so each assertArrayEquals below also checks there is
	 * exactly one.
	 */
	private static double[] amounts(ToolStack tool, Attribute attribute) {
		return ((ModifiableArmorItem) tool.getItem()).getAttributeModifiers(tool, EquipmentSlot.CHEST).get(attribute).stream().mapToDouble(AttributeModifier::getAmount).toArray();
	}
	
	@Test
	void attributeModifiersGiveTheModsStatsUnlessBroken() {
		ToolStack tool = heavy();
		// f_22284_ carries the material's 4 and nothing else.
		assertArrayEquals(new double[] {4}, amounts(tool, Attributes.f_22284_), 1e-6);
		assertArrayEquals(new double[] {2}, amounts(tool, AttributeRegister.ARMOR_STRENGTH.get()), 1e-6);
		// 1 from the material, 1 from the full crystal lattice
		assertArrayEquals(new double[] {2}, amounts(tool, AttributeRegister.PRE_REDUCTION.get()), 1e-6);
		// test:heavy has no post reduction stat, so this 1 comes only from the value heavy writes
		// into the stats.
		assertArrayEquals(new double[] {1}, amounts(tool, AttributeRegister.POST_REDUCTION.get()), 1e-6);
		// 0.75 from the material and 0.1 from the full plating, capped at 0.8
		assertArrayEquals(new double[] {-0.8}, amounts(tool, AttributeRegister.PROTECTION.get()), 1e-6);
		// The 0.1 speed penalty written by heavy shows up as a negative amount.
		assertArrayEquals(new double[] {-0.1}, amounts(tool, Attributes.f_22279_), 1e-6);
		// 1000 is the material's whole durability, so the piece is broken, and a broken piece
		// contributes no modifier to any attribute.
		tool.setDamage(1000);
		assertTrue(((ModifiableArmorItem) tool.getItem()).getAttributeModifiers(tool, EquipmentSlot.CHEST).isEmpty());
	}
	
	@Test
	void tooltipsShowStatsModulesAndFilteredAttributes() {
		ToolStack tool = heavy("tconarmorex:melee_defense", "tconarmorex:guarding", "tconarmorex:crystal_solidity");
		List<Component> tooltip = ((ModifiableArmorItem) tool.getItem()).getStatInformation(tool, null, new ArrayList<>(), TooltipKey.NORMAL, TooltipFlag.NORMAL);
		List<String> lines = tooltip.stream().map(Component::getString).toList();
		// Protection shows the material's 0.75 as 75%, not the capped 0.8 of the attribute. Melee
		// defense shows two lines, its 0.25 for level 1 and its accumulator's 0.75.
		assertTrue(lines.containsAll(List.of("tool_stat.tconarmorex.armor_strength2", "tool_stat.tconarmorex.pre_reduction1",
				"tool_stat.tconarmorex.post_reduction1", "tool_stat.tconarmorex.protection75%",
				"modifier.tconarmorex.conditional_stat[+0.25, modifier.tconarmorex.melee_defense.source, stat.tconarmorex.reduction]",
				"modifier.tconarmorex.conditional_stat[+0.75, modifier.tconarmorex.melee_defense.source, stat.tconarmorex.reduction]",
				"50% modifier.tconarmorex.guarding.sharing_ratio_cap", "10% modifier.tconarmorex.plating.protection",
				"+1 modifier.tconarmorex.crystal_lattice.pre_reduction")), lines::toString);
		// ARMOR_ATTRIBUTES hides the additions of armor, strength and reductions, and protection
		assertEquals(List.of("attribute.modifier.take.2[10, attribute.name.generic.movement_speed]"),
				lines.stream().filter(l -> l.startsWith("attribute.modifier")).toList());
		// Matches the entry by id path only, so the namespace plays no part in the lookup.
		ModifierEntry limit = tool.getModifierList().stream().filter(e -> e.getId().m_135815_().equals("crystal_solidity")).findFirst().orElseThrow();
		assertTrue(limit.getModifier().getDisplayName(tool, limit, null).getString().endsWith(".crystal_solidity.tips"));
		// Once the lattice bar is set to 0, the name no longer ends in .tips, so the name follows
		// the bar's current amount each time it is built.
		CrystalLatticeModule.INSTANCE.setAmount(tool, null, 0);
		assertFalse(limit.getModifier().getDisplayName(tool, limit, null).getString().endsWith(".tips"));
	}
}
