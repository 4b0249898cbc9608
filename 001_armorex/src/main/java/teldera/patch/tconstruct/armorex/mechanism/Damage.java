package teldera.patch.tconstruct.armorex.mechanism;

import java.util.Arrays;

import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.LivingEntity;

import teldera.patch.tconstruct.armorex.respchain.StatField;

/**
 * The amount of one hit after each phase of the mod's damage pipeline. Each phase is computed
 * from the one before it, with the stats taken from an AttributeEntry (see read):
 * <ol>
 * <li>RAW: the incoming amount.</li>
 * <li>PRE_REDUCED: RAW - pre reduction, not below 0.</li>
 * <li>ARMOR_ABSORBED: PRE_REDUCED * (1 - a), the armor absorption a =
 * min(cap, (max(armor / 5, armor - d / (2 + toughness / 4)) + strength) / 25) with d =
 * PRE_REDUCED and cap = Factor.armorAbsorptionCap (0.8 by default). Armor strength counts as
 * armor that a big hit does not wear down. With strength 0 and cap 0.8 this is vanilla's armor
 * step.</li>
 * <li>PROTECTED: ARMOR_ABSORBED * protection, the share that passes (1 without protection).</li>
 * <li>FINAL: PROTECTED - post reduction (damage block), not below 0.</li>
 * </ol>
 * EventDamage then applies the Tinkers modifier protection of the hit to FINAL.
 * <p>
 * act computes every phase from RAW and records in the Factor how much each phase kept of the one
 * before it (its ratio). actWith applies recorded ratios to a new RAW, so a part of the hit is
 * lowered in the same proportion as the whole hit was; revert divides by them to go back. actFrom
 * recomputes, with the steps above, the phases after one that was changed. A fresh Factor has
 * ratio 1 everywhere, so actWith with it passes the amount through.
 * <p>
 * Example: RAW 20, pre reduction 1, armor 10, toughness 0, protection 0.8, post reduction 2.
 * PRE_REDUCED 19; a = max(2, 10 - 19 / 2) / 25 = 0.08, ARMOR_ABSORBED 17.48; PROTECTED 13.984;
 * FINAL 11.984.
 */
public class Damage {
	
	/**
	 * Declaration order is pipeline order.
	 */
	public enum Phase {
		RAW, PRE_REDUCED, ARMOR_ABSORBED, PROTECTED, FINAL
	}
	
	private static final Phase[] PHASES = Phase.values();
	private static final int ROWS = StatField.values().length;
	
	/**
	 * The knobs of one hit's pipeline that hooks can change, and the ratios act records.
	 */
	public static class Factor {
		/**
		 * The largest share of the damage that armor may absorb; vanilla's is 20 / 25.
		 */
		public float armorAbsorptionCap = 0.8F;
		
		/**
		 * ratios[i] is phase i over phase i - 1 at the last act; ratios[0] is unused.
		 */
		private final float[] ratios = new float[PHASES.length];
		
		public Factor() {
			Arrays.fill(ratios, 1.0F);
		}
	}
	
	private final float[] values = new float[PHASES.length];
	/**
	 * The AttributeEntry rows this damage uses; neutral (all 0, protection 1) until read.
	 */
	private final float[] stats = new float[ROWS];
	
	protected Damage() {
		this.stats[StatField.PROTECTION.index] = 1.0F;
	}
	
	/**
	 * A damage of raw against this entity's stats for this source; the phases are computed by act.
	 */
	public Damage(DamageSource source, LivingEntity entity, float raw) {
		this();
		AttributeEntry entry = new AttributeEntry().read(source, entity);
		entry.act();
		read(0, entry);
		set(Phase.RAW, raw);
	}
	
	public Damage set(Phase phase, float value) {
		values[phase.ordinal()] = value;
		return this;
	}
	
	public float get(Phase phase) {
		return values[phase.ordinal()];
	}
	
	/**
	 * Takes the folded stats of the entry's rows from the given row on; read(0, entry) takes all.
	 * The entry must have been acted.
	 */
	public Damage read(int from, AttributeEntry entry) {
		for (int row = from; row < ROWS; row++) {
			stats[row] = entry.get(row);
		}
		return this;
	}
	
	/**
	 * Computes every phase after RAW and records the ratios in the factor.
	 */
	public void act(Factor factor) {
		actFrom(Phase.RAW, factor);
	}
	
	/**
	 * Recomputes the phases after the given one from its current value, recording their ratios.
	 */
	public void actFrom(Phase phase, Factor factor) {
		for (int i = phase.ordinal() + 1; i < PHASES.length; i++) {
			float before = values[i - 1];
			values[i] = step(PHASES[i], before, factor);
			// Nothing left to lower keeps ratio 0, so applying it again gives 0.
			factor.ratios[i] = before > 0 ? values[i] / before : 0.0F;
		}
	}
	
	/**
	 * Computes every phase after RAW with the ratios a former act recorded.
	 */
	public void actWith(Factor factor) {
		for (int i = 1; i < PHASES.length; i++) {
			values[i] = values[i - 1] * factor.ratios[i];
		}
	}
	
	/**
	 * The amount at phase to that the recorded ratios turn into value at phase from (from after
	 * to). Returns 0 when a ratio between them is 0, since no amount comes out of such a phase.
	 */
	public float revert(Phase from, Phase to, float value, Factor factor) {
		float ratio = 1.0F;
		for (int i = to.ordinal() + 1; i <= from.ordinal(); i++) {
			ratio *= factor.ratios[i];
		}
		return ratio > 0 ? value / ratio : 0.0F;
	}
	
	/**
	 * Sets the phase and every later one to the amount, untouched by any step.
	 */
	public void fallThrough(Phase phase, float value) {
		for (int i = phase.ordinal(); i < PHASES.length; i++) {
			values[i] = value;
		}
	}
	
	private float step(Phase phase, float before, Factor factor) {
		return switch (phase) {
			case RAW -> before;
			case PRE_REDUCED -> Math.max(0.0F, before - stats[StatField.REDUCTION.index]);
			case ARMOR_ABSORBED -> {
				float armor = stats[StatField.ARMOR.index];
				float toughness = stats[StatField.TOUGHNESS.index];
				float absorbed = (Math.max(armor / 5.0F, armor - before / (2.0F + toughness / 4.0F)) + stats[StatField.STRENGTH.index]) / 25.0F;
				yield before * (1.0F - Math.min(factor.armorAbsorptionCap, absorbed));
			}
			case PROTECTED -> before * stats[StatField.PROTECTION.index];
			case FINAL -> Math.max(0.0F, before - stats[StatField.DAMAGE_BLOCK.index]);
		};
	}
}
