package unnamed;

/**
 * The flag that makes the scene settings' loops take every entry, even empty ones. It is off unless set.
 */
public final class FlowFlags {
	private static volatile boolean flag;

	private FlowFlags() {
	}

	public static void setFlag(boolean value) {
		flag = value;
	}

	public static boolean getFlag() {
		return flag;
	}

	public static boolean isNotFlag() {
		return !flag;
	}

	/** @return the same as {@link #isNotFlag()}: whether the loops test their bound before the first pass */
	public static boolean canExit() {
		return !flag;
	}

	/** @return the same as {@link #getFlag()}: whether a match goes on to the cases that follow it */
	public static boolean isDirect() {
		return flag;
	}
}
