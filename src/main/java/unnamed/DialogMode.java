package unnamed;

/**
 * How a dialog is used: a file dialog that saves one file ({@link FileDialog}), or the modes of the
 * transform dialog (importing, exporting, or free, not modal).
 */
public enum DialogMode {
	SAVE_ONE, IMPORT, EXPORT, FREE
}
