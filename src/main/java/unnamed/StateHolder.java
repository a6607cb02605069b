package unnamed;

/**
 * The marker that the system report leaves when it runs verbose without a program context.
 */
final class StateHolder {
	private static volatile StateHolder[] state;

	private StateHolder() {
	}

	/** Leaves {@code marker}. */
	static void setState(StateHolder[] marker) {
		state = marker;
	}
}
