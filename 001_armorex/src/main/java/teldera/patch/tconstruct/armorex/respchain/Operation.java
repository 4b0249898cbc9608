/*
 * Names three ways of writing a float into a stat slot of an attribute entry: adding, multiplying
 * the base, or multiplying the total. The string form is parsed with or without a "tconarmorex:"
 * prefix.
 */
package teldera.patch.tconstruct.armorex.respchain;

import teldera.patch.tconstruct.armorex.mechanism.AttributeEntry;

import slimeknights.mantle.data.loadable.Loadable;
import slimeknights.mantle.data.loadable.primitive.StringLoadable;

public enum Operation {
	ADD(0), MUL(1), MUL_TOTAL(2);
	
	public final int index;
	/**
	 * Decoding removes every "tconarmorex:" occurrence before matching, so "tconarmorex:mul" and
	 * "mul" both give MUL. Encoding always writes the prefixed lowercase name, so MUL_TOTAL
	 * becomes "tconarmorex:mul_total".
	 */
	public static final Loadable<Operation> LOADER = StringLoadable.DEFAULT.flatXmap((s) -> {
		return fromString(s.replace("tconarmorex:", ""));
	}, (op) -> {
		return "tconarmorex:" + op.name().toLowerCase();
	});
	
	Operation(int index) {
		this.index = index;
	}
	
	public void applyTo(AttributeEntry attr, int statIndex, float value) {
		switch (this) {
			case ADD -> attr.add(statIndex, value);
			case MUL -> attr.multiply_base(statIndex, value);
			case MUL_TOTAL -> attr.multiply_total(statIndex, value);
		}
	}
	
	/**
	 * Matching is exact and case-sensitive, so "ADD" or any unlisted name throws
	 * IllegalArgumentException.
	 */
	public static Operation fromString(String op) {
		return switch (op) {
			case "add" -> ADD;
			case "mul" -> MUL;
			case "mul_total" -> MUL_TOTAL;
			default -> throw new IllegalArgumentException("Unknown operation: " + op);
		};
	}
}
