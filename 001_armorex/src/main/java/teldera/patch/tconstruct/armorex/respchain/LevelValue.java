/*
 * Holds a base amount and a per-level amount, loaded from the JSON fields "base" and "per_level",
 * each defaulting to 0 when absent.
 */
package teldera.patch.tconstruct.armorex.respchain;

import slimeknights.mantle.data.loadable.primitive.FloatLoadable;
import slimeknights.mantle.data.loadable.record.RecordLoadable;

public record LevelValue(float base, float perLevel) {
	
	public static final RecordLoadable<LevelValue> LOADER = RecordLoadable.create(FloatLoadable.ANY.defaultField("base", 0f, v -> v.base), FloatLoadable.ANY.defaultField("per_level", 0f, v -> v.perLevel),
			LevelValue::new);
}
