package teldera.patch.tconstruct.armorex.respchain.i;

/**
 * A module that keeps its per-event state in accumulators; the handler asks it for the manager
 * that opens a new accumulator for a modifier id.
 */
public interface IAccumulatable<T extends IAccumulator> {
	
	IAccumulatorManager<T> getManager();
}
