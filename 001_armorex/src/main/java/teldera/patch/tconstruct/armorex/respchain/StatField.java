/*
 * Six stat slots with fixed indexes 0 to 5, in declaration order. They are parsed from prefixed
 * ids such as "tconarmorex:armor".
 */
package teldera.patch.tconstruct.armorex.respchain;

public enum StatField {
	ARMOR(0), TOUGHNESS(1), STRENGTH(2), REDUCTION(3), DAMAGE_BLOCK(4), PROTECTION(5);
	
	public final int index;
	
	StatField(int index) {
		this.index = index;
	}
	
	/**
	 * Only the fully prefixed id is accepted, unlike Operation. A bare "armor" throws
	 * IllegalArgumentException.
	 */
	public static StatField fromStat(String stat) {
		return switch (stat) {
			case "tconarmorex:armor" -> ARMOR;
			case "tconarmorex:toughness" -> TOUGHNESS;
			case "tconarmorex:strength" -> STRENGTH;
			case "tconarmorex:reduction" -> REDUCTION;
			case "tconarmorex:damage_block" -> DAMAGE_BLOCK;
			case "tconarmorex:protection" -> PROTECTION;
			default -> throw new IllegalArgumentException("Unknown stat: " + stat);
		};
	}
}
