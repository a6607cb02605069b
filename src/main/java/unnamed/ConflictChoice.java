package unnamed;

/**
 * What the user chose in a {@link FileConflictDialog} for a file that exists already.
 */
public enum ConflictChoice {
	/** Nothing chosen yet. */
	NOTHING,
	/** Keep the existing file, this once. */
	SKIP,
	/** Replace the existing file, this once. */
	REPLACE,
	/** Keep the existing files, for all conflicts that follow. */
	SKIPALL,
	/** Replace the existing files, for all conflicts that follow. */
	REPLACEALL,
	/** Stop the whole operation. */
	CANCEL
}
