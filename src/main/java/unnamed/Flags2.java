package unnamed;

/**
 * The shared flag array that classes of the program set and test. Nothing is set at the start, so
 * the getters answer {@code null} until {@link #setFlags(int[])} stores an array.
 */
final class Flags2 {

	private static int[] flags;

	private Flags2() {
	}

	/** @return the flags stored last, or {@code null} */
	static int[] get() {
		return flags;
	}

	/** @return the same as {@link #get()} */
	static int[] getFlags() {
		return flags;
	}

	/** Stores {@code value}. */
	static void setFlags(int[] value) {
		flags = value;
	}
}
