package unnamed;

/**
 * A kind of data file the exports and imports know (the program's own data files are
 * {@link FileValidator}'s kinds).
 */
public interface FileKind {
	/** The kind of file read and written by default: the program's MSZ data files. */
	FileKind DEFAULT = FileValidator.MSZ;

	/** @return the name the kind is shown with */
	default String getName() {
		return toString();
	}
}
