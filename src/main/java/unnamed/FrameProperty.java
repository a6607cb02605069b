package unnamed;

/**
 * The properties of an item that its frame gives ({@link Conversions}): its centre, its side lengths and
 * sizes, and the components of its three axes. They are exported together, not read or set one by one.
 */
public enum FrameProperty implements LinkTarget {
	CENTER_X, CENTER_Y, CENTER_Z,
	LENGTH_U, LENGTH_V,
	WIDTH, HEIGHT, DEPTH,
	DIR_X_X, DIR_X_Y, DIR_X_Z,
	DIR_Y_X, DIR_Y_Y, DIR_Y_Z,
	DIR_Z_X, DIR_Z_Y, DIR_Z_Z
}
