package teldera.patch.tconstruct.armorex.mechanism;

import javax.annotation.Nullable;

/**
 * Per-thread marks that a hurt started by the mod passes to the damage pipeline of the hurt it
 * causes. run holds the given marks for its runnable only and then restores what was there, so
 * a hurt inside a marked hurt sees its own marks and the outer ones come back afterwards.
 * <ul>
 * <li>BYPASS_ALL: no hooks, attributes or sharing; only the reserve and vanilla's steps.</li>
 * <li>BYPASS_MECHANISM: the amount passes the attribute phases untouched; sharing and limits
 * still run.</li>
 * <li>BYPASS_MAGIC: the Tinkers modifier protection is not applied to the final amount.</li>
 * <li>RESERVE_HEALTH: health does not drop below the ground of the carried context, which
 * records what it stopped.</li>
 * </ul>
 */
public final class ThreadLocalHurt {
	
	public static final Mark BYPASS_ALL = new Mark();
	public static final Mark BYPASS_MECHANISM = new Mark();
	public static final Mark BYPASS_MAGIC = new Mark();
	public static final ReserveHealth RESERVE_HEALTH = new ReserveHealth();
	
	private ThreadLocalHurt() {}
	
	public static boolean isActive(Mark mark) {
		return mark.slot.get() != null;
	}
	
	/**
	 * Runs the runnable with the marks set on this thread, then puts back the values the marks
	 * had before, even when the runnable throws.
	 */
	public static void run(Runnable runnable, Mark... marks) {
		Object[] previous = new Object[marks.length];
		for (int i = 0; i < marks.length; i++) {
			previous[i] = marks[i].slot.get();
			marks[i].slot.set(marks[i].value);
		}
		try {
			runnable.run();
		} finally {
			// Restored in reverse, so a mark given twice ends with its first previous value.
			for (int i = marks.length - 1; i >= 0; i--) {
				if (previous[i] == null) {
					marks[i].slot.remove();
				} else {
					marks[i].slot.set(previous[i]);
				}
			}
		}
	}
	
	/**
	 * A per-thread slot and the value that run puts into it; a slot holding any value is active.
	 */
	public static class Mark {
		private final ThreadLocal<Object> slot;
		private final Object value;
		
		private Mark() {
			this(new ThreadLocal<>(), Boolean.TRUE);
		}
		
		private Mark(ThreadLocal<Object> slot, Object value) {
			this.slot = slot;
			this.value = value;
		}
	}
	
	/**
	 * The reserve mark carries a Context: the modifier id that asked for the reserve, the health
	 * it keeps, and what it blocked, which the hurt writes back for the caller.
	 */
	public static final class ReserveHealth extends Mark {
		
		private ReserveHealth() {}
		
		public Context create(int id, float ground) {
			return new Context(id, ground);
		}
		
		/**
		 * A mark for run that activates the reserve with this context.
		 */
		public Mark carry(Context context) {
			return new Mark(((Mark) this).slot, context);
		}
		
		/**
		 * The context of the innermost run that carried one, or null when none is held.
		 */
		@Nullable
		public Context current() {
			return ((Mark) this).slot.get() instanceof Context context ? context : null;
		}
		
		public static final class Context {
			private final int id;
			private final float ground;
			/**
			 * Damage the reserve stopped, before the Tinkers modifier protection.
			 */
			public float blocked;
			
			private Context(int id, float ground) {
				this.id = id;
				this.ground = ground;
			}
			
			public int getId() {
				return id;
			}
			
			public float getGround() {
				return ground;
			}
		}
	}
}
