package unnamed;

/**
 * The tokens marked while settings are read with the {@link FlowFlags} flag set: the last array marked is kept.
 */
public final class FlowToken {
	private static volatile FlowToken[] marked;

	private FlowToken() {
	}

	/** Keeps {@code tokens} as the tokens marked last. */
	public static void mark(FlowToken[] tokens) {
		marked = tokens;
	}

	/** @return the tokens marked last, or null */
	public static FlowToken[] getMarked() {
		return marked;
	}
}
