package unnamed;

/**
 * What a file dialog of {@link FileDialogs} lets the user do.
 */
public enum ChooserMode {
	/** Open one existing file. */
	OPEN_ONE,
	/** Open one or more existing files. */
	OPEN_MULTIPLE,
	/** Name one file to save to. */
	SAVE_ONE
}
