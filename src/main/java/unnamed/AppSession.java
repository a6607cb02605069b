package unnamed;

import java.awt.Window;

import javax.swing.JFrame;

/**
 * The running session of the program: its main frame, its preferences and the 3D view's camera values (position,
 * zoom, azimuth), with the display and sound switches that the options load and save.
 */
public class AppSession {
	public static boolean fogEnabled = false;
	public static boolean shadowsEnabled = true;
	public static boolean particlesEnabled = true;
	public static boolean vsyncEnabled = false;
	public static boolean fullscreenEnabled = false;
	public static boolean bloomEnabled = false;
	public static boolean motionBlurEnabled = false;
	public static boolean antialiasEnabled = true;
	public static boolean cloudsEnabled = true;
	public static boolean waterEnabled = true;
	public static boolean reflectionsEnabled = false;
	public static boolean hudEnabled = true;
	public static boolean nameTagsEnabled = true;
	public static boolean showFps = false;
	public static boolean invertMouse = false;
	public static boolean soundEnabled = true;
	public static boolean musicEnabled = true;
	public static boolean tooltipsEnabled = true;
	public static boolean captionsEnabled = false;
	public static boolean ambientOcclusion = false;
	public static boolean showCrosshair = true;

	private static volatile AppSession current;

	private final JFrame frame;
	private final PropertyMap preferences;
	private double coordX = 10.0;
	private double coordZ = 10.0;
	private double zoom = 0.1;
	private double azimuth = 0.1;

	/**
	 * @param frame the program's main frame, or null
	 * @param preferences the preferences the session keeps its values in
	 */
	public AppSession(JFrame frame, PropertyMap preferences) {
		this.frame = frame;
		this.preferences = preferences != null ? preferences : new PropertyMap();
	}

	/** @return the session that runs, or null */
	public static AppSession getCurrent() {
		return current;
	}

	/** @return the same as {@link #getCurrent()} */
	public static AppSession getInstance() {
		return current;
	}

	/** Makes {@code session} the one that runs. */
	public static void setCurrent(AppSession session) {
		current = session;
	}

	public JFrame getFrame() {
		return frame;
	}

	/** The same as {@link #getFrame()}. */
	public JFrame getMainFrame() {
		return frame;
	}

	/** @return the main frame as a window, for placing dialogs */
	public Window getWindow() {
		return frame;
	}

	/** @return the main frame, where dialogs are placed */
	public Window getMainWindow() {
		return frame;
	}

	/** @return the program's open tool windows: a window is added when shown and removed when hidden */
	static WindowRegistry getWindowTracker() {
		return WindowRegistry.getInstance();
	}

	/** Adds a tool window that is shown to the program's open windows. */
	public void addWindow(Window window) {
		WindowRegistry.getInstance().add(window);
	}

	/** Removes a tool window that is hidden from the program's open windows. */
	public void removeWindow(Window window) {
		WindowRegistry.getInstance().remove(window);
	}

	/** Makes {@code handler} take the key strokes pressed in the program, before the ones added earlier. */
	void addKeyHandler(KeyHandler handler) {
		App.get().registerKeyHandler(handler);
	}

	void removeKeyHandler(KeyHandler handler) {
		App.get().unregisterKeyHandler(handler);
	}

	public PropertyMap getPreferences() {
		return preferences;
	}

	public double getCoordX() {
		return coordX;
	}

	public double getCoordZ() {
		return coordZ;
	}

	public double getZoom() {
		return zoom;
	}

	public double getAzimuth() {
		return azimuth;
	}

	/** Sets the camera's x; when {@code save}, the preferences keep it. */
	public void setCoordX(double value, boolean save) {
		coordX = value;
		keep("coordX", value, save);
	}

	/** Sets the camera's z; when {@code save}, the preferences keep it. */
	public void setCoordZ(double value, boolean save) {
		coordZ = value;
		keep("coordZ", value, save);
	}

	/** Sets the zoom; when {@code save}, the preferences keep it. */
	public void setZoom(double value, boolean save) {
		zoom = value;
		keep("zoom", value, save);
	}

	/** Sets the azimuth; when {@code save}, the preferences keep it. */
	public void setAzimuth(double value, boolean save) {
		azimuth = value;
		keep("azimuth", value, save);
	}

	private void keep(String key, double value, boolean save) {
		if (save)
			preferences.put(key, value);
	}
}
