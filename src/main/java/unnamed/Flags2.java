package unnamed;

/**
 * The shared flag array that classes of the program set and test. It is set from the start (an
 * empty array): the readers of files and reports step through their entries safely only while it
 * is set.
 */
final class Flags2 {

	private static int[] flags = new int[0];

	private Flags2() {
	}

	/** @return the flags stored last */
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
