package unnamed;

/**
 * The marker array that the color picker sets and tests: null until it is set.
 */
final class ObfuscationUtil {
	private static volatile int[] flags;

	private ObfuscationUtil() {
	}

	static int[] getFlags() {
		return flags;
	}

	static void setFlags(int[] value) {
		flags = value;
	}
}
