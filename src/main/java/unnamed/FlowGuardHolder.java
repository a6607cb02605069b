package unnamed;

/**
 * Holds the program's shared loop marker (see {@link Flags#stored()}) under the name the account screen uses.
 */
final class FlowGuardHolder {

	private FlowGuardHolder() {
	}

	/** Stores the shared marker. */
	static void setFlowGuard(int[] guard) {
		Flags.store(guard);
	}

	/** @return the shared marker, or null */
	static int[] getFlowGuard() {
		return Flags.stored();
	}
}
