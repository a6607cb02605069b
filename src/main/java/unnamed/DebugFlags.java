package unnamed;

/**
 * Whether the program runs for debugging: set by the system property {@code unnamed.debug}.
 */
public final class DebugFlags {
	private DebugFlags() {
	}

	/** @return whether the program runs for debugging */
	public static boolean isEnabled() {
		return Boolean.getBoolean("unnamed.debug");
	}
}
