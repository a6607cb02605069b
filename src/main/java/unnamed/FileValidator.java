package unnamed;

import java.io.File;
import java.util.Locale;

/**
 * The kinds of data file that the program imports, each known by its file extension, which is the
 * constant's name in lower case; and the test that a chosen file can be read at all.
 */
public enum FileValidator implements FileKind, ValidatedFile {
	/** Comma-separated values. */
	CSV,
	/** The program's MSZ data files. */
	MSZ,
	/** The second version of the MSZ data files. */
	MSZ2,
	/** The program's VSZ data files. */
	VSZ,
	/** Wavefront OBJ meshes, which refer to their material files. */
	OBJ,
	/** RVM plant models, which refer to their attribute files. */
	RVM;

	/** @return whether this kind is one of the program's own data files (MSZ, MSZ2, VSZ), which carry their units and types */
	private boolean isOwn() {
		return this == MSZ || this == MSZ2 || this == VSZ;
	}

	@Override
	public boolean isRecursionSupported() {
		return this == OBJ || this == RVM;
	}

	@Override
	public boolean isFormatSelectable(File file) {
		return !isOwn() && file != null;
	}

	@Override
	public boolean isUnitSupported() {
		return !isOwn();
	}

	@Override
	public boolean isSkipSupported() {
		return isOwn() || this == OBJ;
	}

	@Override
	public FileKind getType() {
		return this;
	}

	/** @return the file extension of this kind, without the dot */
	private String getExtension() {
		return name().toLowerCase(Locale.ROOT);
	}

	/** @return whether {@code file}'s name ends with this kind's extension, whatever its case */
	public boolean accepts(File file) {
		return file != null && file.getName().toLowerCase(Locale.ROOT).endsWith("." + getExtension());
	}

	/** @return whether {@code file} is an existing file that can be read */
	public static boolean isValid(File file) {
		return file != null && file.isFile() && file.canRead();
	}

	/** @return whether {@code filter} takes files of this kind (a file named with this kind's extension) */
	public boolean matches(FileFilter2 filter) {
		return filter != null && filter.matches(new File("file." + getExtension()));
	}
}
