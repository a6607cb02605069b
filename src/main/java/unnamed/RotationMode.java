package unnamed;

/**
 * How the view turns when it is dragged with the mouse.
 */
public enum RotationMode {
	/** It keeps turning smoothly, slowing down after the mouse is let go. */
	SMOOTH,
	/** It turns only while the mouse moves. */
	MANUAL
}
