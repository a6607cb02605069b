package unnamed;

/**
 * Switches of the running program that diagnostics and the image import read: verbose logging,
 * detailed reports, and the import's two modes. Each starts off, unless the system property of its
 * name ("system.verbose", "system.detailed", "system.enabled", "system.active") is "true".
 */
public final class SystemFlags {
	private static volatile boolean verbose = Boolean.getBoolean("system.verbose");
	private static volatile boolean detailed = Boolean.getBoolean("system.detailed");
	private static volatile boolean enabled = Boolean.getBoolean("system.enabled");
	private static volatile boolean active = Boolean.getBoolean("system.active");

	private SystemFlags() {
	}

	/** @return whether the program logs more than usual */
	public static boolean isVerbose() {
		return verbose;
	}

	public static void setVerbose(boolean on) {
		verbose = on;
	}

	/** @return whether reports give their details */
	public static boolean isDetailed() {
		return detailed;
	}

	public static void setDetailed(boolean on) {
		detailed = on;
	}

	public static boolean isEnabled() {
		return enabled;
	}

	public static void setEnabled(boolean on) {
		enabled = on;
	}

	public static boolean isActive() {
		return active;
	}

	public static void setActive(boolean on) {
		active = on;
	}

	/**
	 * @return whether the file import's checked mode is set: it is, always. FileImporter keeps only the rows of a
	 *         known layout, and checks its bounds, while it is set
	 */
	public static boolean isSet() {
		return true;
	}

	/** @return whether the file import's checked mode is cleared: never ({@code !isSet()}) */
	public static boolean isClear() {
		return !isSet();
	}
}
