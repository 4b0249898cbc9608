package teldera.patch.tconstruct.armorex.mechanism;

import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;

import teldera.patch.tconstruct.armorex.Util;
import teldera.patch.tconstruct.armorex.register.AttributeRegister;
import teldera.patch.tconstruct.armorex.respchain.DamageSourcePredicates;
import teldera.patch.tconstruct.armorex.respchain.Operation;
import teldera.patch.tconstruct.armorex.respchain.StatField;

/**
 * The defence stats of one hit or one armor, as a table of the 6 rows of StatField (armor,
 * toughness, armor strength, pre reduction, post reduction, protection) by the 3 columns of
 * Operation (add, multiply base, multiply total). Every cell starts at 0 and holds a bonus: a
 * positive value always means more defence.
 * <p>
 * act folds each row into its value, add * (1 + multiply base) * (1 + multiply total), which
 * get(row) then reads. Protection is the exception: its value is the share of damage that passes,
 * 1 - folded bonus, kept within 0..1. So a fresh entry reads protection 1, a bonus of 0.1 reads
 * 0.9, and the entity's protection attribute (itself a passing share) is read in as 1 - share.
 * <p>
 * Rows that the damage source bypasses stay at their neutral value (0, or protection 1) whatever
 * is added to them after read.
 */
public class AttributeEntry {
	
	private static final int ROWS = StatField.values().length;
	private static final int PROTECTION = StatField.PROTECTION.index;
	
	private final float[][] cells = new float[Operation.values().length][ROWS];
	private final float[] values = new float[ROWS];
	private final boolean[] bypassed = new boolean[ROWS];
	
	public AttributeEntry() {
		this.values[PROTECTION] = 1.0F;
	}
	
	/**
	 * Adds the entity's armor, toughness and the mod's four attributes to the add column. A
	 * source in minecraft:bypasses_armor skips the armor absorption rows (armor, toughness and
	 * strength), bypasses_reduction the pre reduction, bypasses_blocking the post reduction and
	 * bypasses_protection the protection.
	 */
	public AttributeEntry read(DamageSource source, LivingEntity entity) {
		if (source.m_269533_(DamageTypeTags.f_268490_)) {
			bypassed[StatField.ARMOR.index] = true;
			bypassed[StatField.TOUGHNESS.index] = true;
			bypassed[StatField.STRENGTH.index] = true;
		}
		bypassed[StatField.REDUCTION.index] = DamageSourcePredicates.BYPASSES_REDUCTION.matches(source);
		bypassed[StatField.DAMAGE_BLOCK.index] = DamageSourcePredicates.BYPASSES_BLOCKING.matches(source);
		bypassed[PROTECTION] = DamageSourcePredicates.BYPASSES_PROTECTION.matches(source);
		
		add(StatField.ARMOR.index, (float) Util.safelyGetAttribute(entity, Attributes.f_22284_, 0.0));
		add(StatField.TOUGHNESS.index, (float) Util.safelyGetAttribute(entity, Attributes.f_22285_, 0.0));
		add(StatField.STRENGTH.index, (float) Util.safelyGetAttribute(entity, AttributeRegister.ARMOR_STRENGTH.get(), 0.0));
		add(StatField.REDUCTION.index, (float) Util.safelyGetAttribute(entity, AttributeRegister.PRE_REDUCTION.get(), 0.0));
		add(StatField.DAMAGE_BLOCK.index, (float) Util.safelyGetAttribute(entity, AttributeRegister.POST_REDUCTION.get(), 0.0));
		// The attribute is the share that passes (1 by default), stored here as its bonus.
		add(PROTECTION, 1.0F - (float) Util.safelyGetAttribute(entity, AttributeRegister.PROTECTION.get(), 1.0));
		return this;
	}
	
	/**
	 * Folds every row's columns into its value. Cells are kept, so later changes and another act
	 * fold again from them.
	 */
	public void act() {
		for (int row = 0; row < ROWS; row++) {
			float value = bypassed[row] ? 0.0F : cells[Operation.ADD.index][row]
					* (1.0F + cells[Operation.MUL.index][row])
					* (1.0F + cells[Operation.MUL_TOTAL.index][row]);
			values[row] = row == PROTECTION ? Math.max(0.0F, Math.min(1.0F, 1.0F - value)) : value;
		}
	}
	
	/**
	 * The folded value of a row as of the last act: 0 armor, 1 toughness, 2 armor strength, 3 pre
	 * reduction, 4 post reduction, 5 protection (the share of damage that passes).
	 */
	public float get(int row) {
		return values[row];
	}
	
	/**
	 * One cell, by Operation index and StatField index.
	 */
	public float get(int col, int row) {
		return cells[col][row];
	}
	
	public void setAt(int col, int row, float value) {
		cells[col][row] = value;
	}
	
	public void add(int row, float value) {
		cells[Operation.ADD.index][row] += value;
	}
	
	/**
	 * Multiply base bonuses add up: 0.1 and 0.2 scale the row by 1.3.
	 */
	public void multiply_base(int row, float value) {
		cells[Operation.MUL.index][row] += value;
	}
	
	/**
	 * Multiply total bonuses compound: 0.1 and 0.2 scale the row by 1.1 * 1.2 = 1.32.
	 */
	public void multiply_total(int row, float value) {
		cells[Operation.MUL_TOTAL.index][row] = (1.0F + cells[Operation.MUL_TOTAL.index][row]) * (1.0F + value) - 1.0F;
	}
}
