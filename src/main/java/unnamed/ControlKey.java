package unnamed;

/**
 * The mouse and navigation settings that the settings screens edit, each with the kind of value it holds.
 */
public enum ControlKey {
	/** Whether the view turns smoothly ({@link RotationMode}) in the panel. */
	MOUSE_ROTATION_IN_PANEL_MODE(FieldKind.ENUMERATION),
	/** Speed and direction of turning, in the panel. */
	MOUSE_ROTATION_DIRECTION_SPEED(FieldKind.INTEGER),
	/** Whether the wheel zooms the other way, in the panel. */
	MOUSE_ZOOM_CONTROL_INVERT(FieldKind.BOOLEAN),
	/** Speed of zooming, in the panel. */
	MOUSE_ZOOM_SPEED(FieldKind.INTEGER),
	/** Speed and direction of turning, in 3D. */
	MOUSE_ROTATION_DIRECTION_SPEED_IN_3D(FieldKind.INTEGER),
	/** Whether the wheel zooms the other way, in 3D. */
	MOUSE_ZOOM_CONTROL_INVERT_IN_3D(FieldKind.BOOLEAN),
	/** Speed of zooming, in 3D. */
	MOUSE_ZOOM_SPEED_IN_3D(FieldKind.INTEGER),
	/** Speed of moving, in 3D. */
	LINEAR_SPEED_3D(FieldKind.SCALE),
	/** Height of the eye above the ground when walking, in meters. */
	HEIGHT_HUMAN_METERS(FieldKind.SCALE),
	/** Button that turns the view in the panel. */
	MOUSE_ROTATE_BUTTON(FieldKind.MOUSE_BUTTON),
	/** Button that moves the view in the panel. */
	MOUSE_PAN_BUTTON(FieldKind.MOUSE_BUTTON),
	/** Button that zooms the view in the panel. */
	MOUSE_ZOOM_BUTTON(FieldKind.MOUSE_BUTTON),
	/** Button that turns the view in 3D. */
	MOUSE_ROTATE_BUTTON_IN_3D(FieldKind.MOUSE_BUTTON),
	/** Button that moves the view in 3D. */
	MOUSE_PAN_BUTTON_IN_3D(FieldKind.MOUSE_BUTTON),
	/** Button that zooms the view in 3D. */
	MOUSE_ZOOM_BUTTON_IN_3D(FieldKind.MOUSE_BUTTON),
	/** Button that selects. */
	MOUSE_SELECT_BUTTON(FieldKind.MOUSE_BUTTON),
	/** Button that opens the context menu. */
	MOUSE_MENU_BUTTON(FieldKind.MOUSE_BUTTON);

	private final FieldKind kind;

	ControlKey(FieldKind kind) {
		this.kind = kind;
	}

	/** @return the kind of value of the setting */
	public FieldKind getKind() {
		return kind;
	}
}
