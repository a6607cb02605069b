package unnamed;

/**
 * The environment the program runs in.
 */
class Environment2 {
	/** The flags the program was started with, or null when it was started without any. */
	private static String[] flags;

	/** @return the flags the program was started with, or null */
	static String[] flags() {
		return flags;
	}

	/** The entries the program was started with, or null when it was started without any. */
	private static EnvironmentEntry[] entries;

	/** @return the entries the program was started with, or null */
	static EnvironmentEntry[] getEntries() {
		return entries;
	}

	/** @return the shared marker array (see {@link ArrayUtil}), or null while none is stored */
	static ArrayUtil[] getEnvironments() {
		return ArrayUtil.current();
	}

	/** Stores the shared marker array (see {@link ArrayUtil}). */
	static void init(ArrayUtil[] array) {
		ArrayUtil.store(array);
	}
}
