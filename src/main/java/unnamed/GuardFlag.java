package unnamed;

/**
 * The shared marker array of the editors' guards: one static array that its callers set; nothing is
 * set at the start, so {@link #current()} answers {@code null} until {@link #update(GuardFlag[])} is called.
 */
public final class GuardFlag {

	private static GuardFlag[] current;

	private GuardFlag() {
	}

	/** @return the array stored last, or {@code null} */
	public static GuardFlag[] current() {
		return current;
	}

	/** Stores {@code flags} as the shared array. */
	public static void update(GuardFlag[] flags) {
		current = flags;
	}
}
