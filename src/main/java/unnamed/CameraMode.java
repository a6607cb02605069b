package unnamed;

/**
 * How the 3D view's camera is steered: looking at a point, or not steered at all.
 */
public enum CameraMode {
	LOOKAT, NOP
}
