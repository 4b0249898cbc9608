package teldera.patch.tconstruct.armorex.mechanism;

/**
 * The damage of the hit that a LivingHurtEvent is handling. Besides the phases it carries the
 * Tinkers modifier protection of the hit: points out of 25 as vanilla's enchantment protection,
 * from 0 to modifierCap. getFinalDamage applies it to FINAL, so 8 points of 20 turn 10 into 6.8.
 * Its stats stay neutral until read, so act passes the amount through before that.
 */
public class EventDamage extends Damage {
	
	private final float finalModifiers;
	private final float modifierCap;
	
	public EventDamage(float finalModifiers, float modifierCap) {
		this.finalModifiers = finalModifiers;
		this.modifierCap = modifierCap;
	}
	
	private float enchantFactor() {
		return 1.0F - Math.max(0.0F, Math.min(modifierCap, finalModifiers)) / 25.0F;
	}
	
	public float getFinalDamage() {
		return get(Phase.FINAL) * enchantFactor();
	}
	
	/**
	 * The FINAL amount that the modifier protection turns into the given damage, e.g. the part of a
	 * hit that the health reserve stopped. 0 when the protection lets nothing through.
	 */
	public float revertEnchant(float damage) {
		float factor = enchantFactor();
		return factor > 0 ? damage / factor : 0.0F;
	}
}
