package unnamed;

/**
 * What a {@link FileDialog} lets the user choose.
 */
public enum DialogMode2 {
	/** One file (or folder) to open. */
	OPEN_ONE,
	/** Any number of files to open. */
	OPEN_MULTIPLE;

	/** @return whether more than one file can be chosen */
	public boolean isMultiple() {
		return this == OPEN_MULTIPLE;
	}
}
