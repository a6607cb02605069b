package unnamed;

/**
 * How a view lays out what it shows: by itself (it fits the content to its size) or as the user
 * placed it.
 */
public enum LayoutMode {
	/** The view fits its content to its size. */
	AUTOMATIC,
	/** The content stays where the user put it, at the scale the user chose. */
	MANUAL
}
