package unnamed;

/**
 * The states the parts of the program are in, as a whole; none are set at the start.
 */
public final class AppStates {

	private static volatile AppState[] states;

	private AppStates() {
	}

	/** @return the states stored last, or {@code null} when none are set */
	public static AppState[] getAll() {
		return states;
	}

	/** Stores {@code all} as the states of the program. */
	public static void setAll(AppState[] all) {
		states = all;
	}
}
