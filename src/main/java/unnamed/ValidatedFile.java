package unnamed;

import java.io.File;

/**
 * A kind of file that the import reads ({@link FileValidator}, {@link FileFilters}): which of the import
 * dialog's options apply to its files.
 */
public interface ValidatedFile extends FileKind {
	/** @return whether files of this format can be read with the files they refer to (the recursive option) */
	boolean isRecursionSupported();

	/** @return whether the coordinate type of {@code file} can be chosen (it does not carry its own) */
	boolean isFormatSelectable(File file);

	/** @return whether the unit of the file's lengths can be chosen (the file does not carry its own) */
	boolean isUnitSupported();

	/** @return whether records that the project has already can be skipped */
	boolean isSkipSupported();

	/** @return the kind of data file this format is */
	FileKind getType();
}
