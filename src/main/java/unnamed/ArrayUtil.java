package unnamed;

/**
 * The shared marker array that classes of the program set and test: one static array under the
 * names that its callers use. Nothing is set at the start, so the getters answer {@code null} until
 * one of the setters stores an array.
 */
public final class ArrayUtil {

	private static ArrayUtil[] current;

	private ArrayUtil() {
	}

	/** @return the array stored last, or {@code null} */
	public static ArrayUtil[] current() {
		return current;
	}

	/** @return the same as {@link #current()} */
	public static ArrayUtil[] instance() {
		return current;
	}

	/** @return the same as {@link #current()} */
	public static ArrayUtil[] getCurrent() {
		return current;
	}

	/** @return the same as {@link #current()} */
	public static ArrayUtil[] getFlags() {
		return current;
	}

	/** @return the same as {@link #current()} */
	public static ArrayUtil[] getFlag() {
		return current;
	}

	/** @return the same as {@link #current()} */
	public static ArrayUtil[] getCache() {
		return current;
	}

	/** @return the same as {@link #current()} */
	public static ArrayUtil[] getState() {
		return current;
	}

	/** @return the same as {@link #current()} */
	public static ArrayUtil[] getArgs() {
		return current;
	}

	/** @return the same as {@link #current()} */
	public static ArrayUtil[] peekConfig() {
		return current;
	}

	/** Stores {@code array}. */
	public static void store(ArrayUtil[] array) {
		current = array;
	}

	/** The same as {@link #store(ArrayUtil[])}. */
	public static void mark(ArrayUtil[] array) {
		current = array;
	}

	/** The same as {@link #store(ArrayUtil[])}. */
	public static void setArgs(ArrayUtil[] array) {
		current = array;
	}

	/** The same as {@link #store(ArrayUtil[])}. */
	public static void verify(ArrayUtil[] array) {
		current = array;
	}
}
