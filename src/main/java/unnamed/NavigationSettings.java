package unnamed;

import java.util.List;
import java.util.prefs.Preferences;

import settings.SettingItem;

/**
 * The mouse buttons that select and that open the context menu. Kept in the user's preferences.
 */
public final class NavigationSettings {
	private static final Preferences STORE = Preferences.userNodeForPackage(NavigationSettings.class)
			.node("navigation");
	private static final List<SettingItem> ITEMS = List.of(
			new SettingItem(ControlKey.MOUSE_SELECT_BUTTON, STORE, "LEFT"),
			new SettingItem(ControlKey.MOUSE_MENU_BUTTON, STORE, "RIGHT"));

	private NavigationSettings() {
	}

	/** @return the button settings */
	public static List<SettingItem> getItems() {
		return ITEMS;
	}

	/** @return the title of the settings */
	public static Messages getTitle() {
		return new Messages("settings.navigation");
	}
}
