package unnamed;

import java.util.List;
import java.util.prefs.Preferences;

import settings.SettingItem;

/**
 * How the mouse moves the 3D view: the buttons, how fast it turns, zooms and moves, and the height of the
 * eye when walking. Kept in the user's preferences.
 */
public final class MouseSettings3D {
	private static final Preferences STORE = Preferences.userNodeForPackage(MouseSettings3D.class).node("mouse3d");
	private static final List<SettingItem> ITEMS = List.of(
			new SettingItem(ControlKey.MOUSE_ROTATE_BUTTON_IN_3D, STORE, "LEFT"),
			new SettingItem(ControlKey.MOUSE_PAN_BUTTON_IN_3D, STORE, "MIDDLE"),
			new SettingItem(ControlKey.MOUSE_ZOOM_BUTTON_IN_3D, STORE, "RIGHT"));

	private MouseSettings3D() {
	}

	/** @return the button settings */
	public static List<SettingItem> getItems() {
		return ITEMS;
	}

	/** @return the title of the settings */
	public static Messages getTitle() {
		return new Messages("settings.mouse3d");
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

	public static double getLinearSpeed() {
		return STORE.getDouble("linearSpeed", 1.0);
	}

	public static void setLinearSpeed(double speed) {
		STORE.putDouble("linearSpeed", speed);
	}

	/** @return the height of the eye above the ground when walking, in meters */
	public static float getHumanHeight() {
		return STORE.getFloat("humanHeight", 1.7f);
	}

	public static void setHumanHeight(float meters) {
		STORE.putFloat("humanHeight", meters);
	}
}
