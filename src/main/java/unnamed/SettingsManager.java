package unnamed;

import java.awt.Color;

/**
 * The program's display settings that the views read as they draw: whether names, the head-up
 * display and shadows are shown, whether the camera moves smoothly, and the colour of overlays.
 * The settings of a project set them when it is opened.
 */
public final class SettingsManager {
	/** Whether the names of the objects and actions are shown. */
	public static volatile boolean showNames = true;
	/** Whether the camera moves smoothly from one view to the next. */
	public static volatile boolean smoothCamera = true;
	/** Whether shadows are drawn with a shadow map. */
	public static volatile boolean useShadowMap = false;
	/** Whether the head-up display is drawn over the views. */
	public static volatile boolean showHud = true;
	/** The colour of what is drawn over the views. */
	public static volatile Color overlayColor = Color.WHITE;

	private SettingsManager() {
	}
}
