package unnamed;

/**
 * The state of the program as a whole: the current state object, that screens ask whether it is
 * active, and the shared marker array that classes of the program set and test. Neither is set at
 * the start, so the getters answer {@code null} until a setter stores something.
 */
public final class AppState {

	/** The state of a part of the program that has been set up. */
	public static final AppState INITIALIZED = new AppState(true);

	private static volatile AppState instance;
	private static volatile int[] marker;

	private final boolean active;

	private AppState(boolean active) {
		this.active = active;
	}

	/** @return the program's current state, or {@code null} when none is set */
	public static AppState getInstance() {
		return instance;
	}

	/** @return whether this state is an active one */
	public boolean isActive() {
		return active;
	}

	/** @return the marker array stored last, or {@code null} */
	public static int[] current() {
		return marker;
	}

	/** @return the same as {@link #current()} */
	public static int[] getCurrent() {
		return marker;
	}

	/** @return the same as {@link #current()} */
	public static int[] getActive() {
		return marker;
	}

	/** @return the same as {@link #current()} */
	public static int[] getFlags() {
		return marker;
	}

	/** Stores {@code array} as the marker array. */
	public static void store(int[] array) {
		marker = array;
	}

	/** The same as {@link #store(int[])}. */
	public static void apply(int[] array) {
		store(array);
	}

	/** The same as {@link #store(int[])}. */
	public static void clear(int[] array) {
		store(array);
	}

	/** The same as {@link #store(int[])}. */
	public static void consume(int[] array) {
		store(array);
	}

	/** The same as {@link #store(int[])}. */
	public static void handle(int[] array) {
		store(array);
	}

	/** The same as {@link #store(int[])}. */
	public static void handleFlags(int[] array) {
		store(array);
	}

	/** The same as {@link #store(int[])}. */
	public static void initCounters(int[] array) {
		store(array);
	}

	/** The same as {@link #store(int[])}. */
	public static void record(int[] array) {
		store(array);
	}

	/** The same as {@link #store(int[])}. */
	public static void reset(int[] array) {
		store(array);
	}

	/** The same as {@link #store(int[])}. */
	public static void setCachedValues(int[] array) {
		store(array);
	}

	/** The same as {@link #store(int[])}. */
	public static void setFlags(int[] array) {
		store(array);
	}

	/** The same as {@link #store(int[])}. */
	public static void setGuard(int[] array) {
		store(array);
	}

	/** The same as {@link #store(int[])}. */
	public static void setMarker(int[] array) {
		store(array);
	}
}
