/*
 * Gathers accumulator stacks during one pass so that each modifier id contributes at most once,
 * then applies them together. tryAdd asks the accumulatable's manager to add for an unseen id and
 * records the returned stack. applyAll applies the recorded stacks in insertion order and then
 * drops them.
 */
package teldera.patch.tconstruct.armorex.respchain;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatable;
import teldera.patch.tconstruct.armorex.respchain.i.IAccumulatorManager;

import slimeknights.tconstruct.library.modifiers.ModifierEntry;
import slimeknights.tconstruct.library.modifiers.ModifierId;

public class AccumulatorHandler {
	
	private final List<IAccumulatorManager.IAccumulatorStack<?>> accList = new ArrayList<>();
	/**
	 * Ids seen so far. applyAll never clears this set, so an id accepted once is refused by every
	 * later tryAdd on the same handler.
	 */
	private final Set<ModifierId> met = new HashSet<>(7);
	
	public boolean contains(ModifierId mId) {
		return met.contains(mId);
	}
	
	public boolean tryAdd(IAccumulatable<?> accumulatable, ModifierEntry modifier) {
		final ModifierId mId = modifier.getId();
		// For a duplicate id it returns false before the manager is touched, so no second stack
		// entry is pushed.
		if (met.contains(mId)) {
			return false;
		}
		IAccumulatorManager<?> mgr = accumulatable.getManager();
		accList.add(mgr.add(mId));
		met.add(mId);
		return true;
	}
	
	public void applyAll() {
		for (IAccumulatorManager.IAccumulatorStack<?> acc : accList) {
			acc.apply();
		}
		// Clearing the list stops a second applyAll from applying the same stacks again.
		accList.clear();
	}
}
