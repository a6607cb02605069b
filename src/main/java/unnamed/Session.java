package unnamed;

/**
 * The name of the program's current session: one static value that its callers set and read.
 * Nothing is set at the start, so {@link #get()} answers {@code null} until {@link #set(String)} is called.
 */
public final class Session {

	private static String current;

	private Session() {
	}

	/** @return the current session's name, or {@code null} */
	public static String get() {
		return current;
	}

	/** Names the current session ({@code ""} for an unnamed one). */
	public static void set(String name) {
		current = name;
	}
}
