package unnamed;

/**
 * The program's run-time flags, which classes read before they choose a branch: a flag number, a
 * flag array and a list of flag texts. None is set at the start: the number is 0 and the array and
 * the list are {@code null}.
 */
public final class RuntimeFlags {
	private static volatile int flags;
	private static volatile int[] flagArray;
	private static volatile String[] flagTexts;

	private RuntimeFlags() {
	}

	/** @return the flag number, 0 when none is set */
	public static int get() {
		return flags;
	}

	/** @return the flag array, or {@code null} when none is set */
	public static int[] getFlags() {
		return flagArray;
	}

	/** @return the flag texts, or {@code null} when none are set */
	public static String[] current() {
		return flagTexts;
	}
}
