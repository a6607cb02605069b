package unnamed;

/**
 * The tools a viewer's navigation toolbar can offer, one button (or a group of buttons) each.
 */
public enum ToolMode {
	MOVE_AROUND,
	MOVE_LEGACY,
	FLY_WALK,
	HUMAN_HEIGHT,
	PROJECTION_CAMERA,
	RESET_VIEW,
	DISPLAY_POINT_CLOUD,
	DISPLAY_STATIONS,
	DISPLAY_AUTOLOAD,
	SEPARATOR,
	LOCALIZE_ON_2D,
	SCREENSHOT,
	SWITCH_STATIONS,
	ZOOM,
	FOREIGN_STATIONS
}
