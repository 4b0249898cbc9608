/*
 * Keeps, per modifier id, a stack of accumulators. Subclasses decide how add builds or finds a
 * stack and how current resolves one. The nested stack base supplies the shared current and apply
 * logic: current reads the top entry without removing it, and apply pops the top entry and applies
 * it. Each apply therefore consumes one earlier addition.
 */
package teldera.patch.tconstruct.armorex.respchain;

import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

import teldera.patch.tconstruct.armorex.exception.RespchainException;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulator;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatorManager;

import slimeknights.tconstruct.library.modifiers.ModifierId;

public abstract class AbstractAccumulatorManager<T extends IAccumulator> implements IAccumulatorManager<T> {
	
	/**
	 * Created empty here and never read or written by the base class. Only subclass add and
	 * current implementations give it meaning.
	 */
	protected final Map<ModifierId, IAccumulatorStack<T>> map;
	
	protected AbstractAccumulatorManager() {
		map = new HashMap<>();
	}
	
	@Override
	public abstract IAccumulatorStack<T> add(ModifierId mId);
	
	@Override
	public abstract T current(ModifierId mId);
	
	public static abstract class AbstractAccumulatorStack<T extends IAccumulator> implements IAccumulatorStack<T> {
		
		protected final Stack<T> stack;
		
		protected AbstractAccumulatorStack() {
			stack = new Stack<>();
		}
		
		@Override
		public abstract void add();
		
		@Override
		public T current() {
			// Throws rather than returning null, so callers must have added to this stack before
			// asking for its current accumulator.
			if (stack.isEmpty()) {
				throw new RespchainException("No accumulator in manager.");
			}
			return stack.peek();
		}
		
		@Override
		public void apply() {
			// On an empty stack apply does nothing, so an extra apply call is silently ignored
			// instead of failing.
			if (!stack.isEmpty()) {
				stack.pop().apply();
			}
		}
	}
}
