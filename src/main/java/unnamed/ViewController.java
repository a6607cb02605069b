package unnamed;

/**
 * Moves the views; the mouse settings screen hands it the zoom settings so that they take effect at once.
 */
public interface ViewController {
	/** Sets the speed of zooming in the panel. */
	void setZoomSpeed(int speed);

	/** Sets whether the wheel zooms the other way in the panel. */
	void setZoomInverted(boolean inverted);

	/** Sets the speed of zooming in 3D. */
	void setZoomSpeed3D(int speed);

	/** Sets whether the wheel zooms the other way in 3D. */
	void setZoomInverted3D(boolean inverted);
}
