package unnamed;

/**
 * The side a structure viewer looks at the structure from.
 */
public enum ViewDirection {
	TOP, BOTTOM, FRONT, BACK, LEFT, RIGHT
}
