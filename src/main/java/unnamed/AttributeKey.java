package unnamed;

/**
 * The columns a scan record computes from its state: its kind, where its file is, its level, its
 * position and north angle, its locator, its colour and how its position was picked.
 */
public enum AttributeKey implements LinkTarget {
	TYPE, PATH, FILENAME, EXTENSION, LEVEL, X, Y, Z, NORTH_ANGLE, LINKED_LOCATOR, COLOR, HANDPICKED, PIXEL_X, PIXEL_Y
}
