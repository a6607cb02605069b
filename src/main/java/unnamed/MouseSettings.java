package unnamed;

import java.util.List;
import java.util.prefs.Preferences;

import settings.SettingItem;

/**
 * How the mouse moves the view in the panel: the buttons, how the view turns and how fast it turns and
 * zooms. Kept in the user's preferences.
 */
public final class MouseSettings {
	private static final Preferences STORE = Preferences.userNodeForPackage(MouseSettings.class).node("mouse");
	private static final List<SettingItem> ITEMS = List.of(
			new SettingItem(ControlKey.MOUSE_ROTATE_BUTTON, STORE, "LEFT"),
			new SettingItem(ControlKey.MOUSE_PAN_BUTTON, STORE, "MIDDLE"),
			new SettingItem(ControlKey.MOUSE_ZOOM_BUTTON, STORE, "RIGHT"));

	private MouseSettings() {
	}

	/** @return the button settings */
	public static List<SettingItem> getItems() {
		return ITEMS;
	}

	/** @return the title of the settings */
	public static Messages getTitle() {
		return new Messages("settings.mouse");
	}

	public static RotationMode getRotationMode() {
		return RotationMode.valueOf(STORE.get("rotationMode", RotationMode.MANUAL.name()));
	}

	public static void setRotationMode(RotationMode mode) {
		STORE.put("rotationMode", mode.name());
	}

	/** @return the speed of turning; negative when the view turns the other way */
	public static int getRotationSpeed() {
		return STORE.getInt("rotationSpeed", 5);
	}

	public static void setRotationSpeed(int speed) {
		STORE.putInt("rotationSpeed", speed);
	}

	public static int getZoomSpeed() {
		return STORE.getInt("zoomSpeed", 5);
	}

	public static void setZoomSpeed(int speed) {
		STORE.putInt("zoomSpeed", speed);
	}

	public static boolean isZoomInverted() {
		return STORE.getBoolean("zoomInverted", false);
	}

	public static void setZoomInverted(boolean inverted) {
		STORE.putBoolean("zoomInverted", inverted);
	}
}
