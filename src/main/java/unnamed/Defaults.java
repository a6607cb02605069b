package unnamed;

/**
 * The program's run-time defaults: the list of configuration values that the choosers read before
 * they set themselves up. While no values are present the choosers keep to the start folder and
 * extension list they are given.
 */
public final class Defaults {
	private static volatile String[] values;

	private Defaults() {
	}

	/** @return the configuration values, or null when none are present */
	public static String[] getValues() {
		return values;
	}
}
