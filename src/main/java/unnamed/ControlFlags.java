package unnamed;

/**
 * The program's control flags: a flag text, a list of flag numbers and one on/off flag, read by the
 * formatters and effects before they choose their branch. None is set at start; the on/off flag is set with {@link #applyFlag(boolean)}.
 */
public final class ControlFlags {
	private static volatile String flag;
	private static volatile int[] flags;
	private static volatile boolean flagH;

	private ControlFlags() {
	}

	/** @return the flag text, or null when none is set */
	public static String flag() {
		return flag;
	}


	/** @return the flag numbers, or null when none are set */
	public static int[] get() {
		return flags;
	}


	/** @return the on/off flag */
	public static boolean readFlagH() {
		return flagH;
	}

	/**
	 * Sets the on/off flag.
	 *
	 * @param value the new state
	 */
	public static void applyFlag(boolean value) {
		flagH = value;
	}
}
