package teldera.patch.tconstruct.armorex.respchain.i;

/**
 * Collects what several armor pieces contribute to one event and applies it once, when its stack
 * is applied by the handler.
 */
public interface IAccumulator {
	
	void apply();
}
