package unnamed;

/**
 * Holds the flag array that a dialog stores when it finds no run-time flags set (see
 * {@link RuntimeFlags}).
 */
public final class FlagHolder {
	private static volatile int[] flags;

	private FlagHolder() {
	}

	/**
	 * Stores {@code array} as the flag array.
	 *
	 * @param array the flags
	 */
	public static void set(int[] array) {
		flags = array;
	}
}
