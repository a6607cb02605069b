package unnamed;

/**
 * The project browser's preferences that its tool bar sets: the rate and the scale, kept in the user's preferences.
 */
public final class Preferences {
	private static final String RATE = "rate";
	private static final String SCALE = "scale";

	private Preferences() {
	}

	private static java.util.prefs.Preferences node() {
		return java.util.prefs.Preferences.userNodeForPackage(Preferences.class).node("browser");
	}

	/** @return the rate, 1 until one is set */
	public static double getRate() {
		return node().getDouble(RATE, 1.0);
	}

	public static void setRate(double rate) {
		node().putDouble(RATE, rate);
	}

	/** @return the scale, 1 until one is set */
	public static double getScale() {
		return node().getDouble(SCALE, 1.0);
	}

	public static void setScale(double scale) {
		node().putDouble(SCALE, scale);
	}
}
