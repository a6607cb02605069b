package unnamed;

/**
 * How a viewer brings an item into focus: by turning the camera to look at it.
 */
public enum FocusMode {
	LOOKAT
}
