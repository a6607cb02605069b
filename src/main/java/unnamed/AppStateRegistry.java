package unnamed;

/**
 * The shared state array that dialogs of the program test. Nothing is set at the start, so
 * {@link #getStates()} answers {@code null} until {@link #setStates(AppState[])} stores an array.
 */
final class AppStateRegistry {

	private static AppState[] states;

	private AppStateRegistry() {
	}

	/** @return the states stored last, or {@code null} */
	static AppState[] getStates() {
		return states;
	}

	/** Stores {@code value}. */
	static void setStates(AppState[] value) {
		states = value;
	}
}
