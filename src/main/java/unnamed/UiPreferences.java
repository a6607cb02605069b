package unnamed;

/**
 * The user's preferences for the look of the program's windows, kept in the user's preferences.
 */
public final class UiPreferences {
	private static final String ICON_SIZE = "iconSize";

	private UiPreferences() {
	}

	private static java.util.prefs.Preferences node() {
		return java.util.prefs.Preferences.userNodeForPackage(UiPreferences.class).node("ui");
	}

	/** @return the size of tool bar icons in pixels, 0 when the user chose none */
	public static int getIconSize() {
		return node().getInt(ICON_SIZE, 0);
	}

	public static void setIconSize(int size) {
		node().putInt(ICON_SIZE, size);
	}
}
