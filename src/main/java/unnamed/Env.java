package unnamed;

/**
 * The environment the program runs in: the marker array that its dialogs test, and the modes that
 * the system properties {@code unnamed.experimental} and {@code unnamed.developer} turn on.
 */
final class Env {
	private static volatile AppState[] state;

	private Env() {
	}

	/** @return the marker array, or null while none is set */
	static AppState[] state() {
		return state;
	}

	/** @return whether the program shows its experimental parts */
	static boolean isExperimental() {
		return Boolean.getBoolean("unnamed.experimental");
	}

	/** @return whether the program runs for its developers */
	static boolean isDeveloperMode() {
		return Boolean.getBoolean("unnamed.developer");
	}
}
