package unnamed;

import java.io.File;

/**
 * Helpers for the paths of files that the user chose.
 */
public final class FilePaths {

	private FilePaths() {
	}

	/** @return {@code file} as an absolute path without "." and ".." parts, or null for null */
	public static File normalize(File file) {
		return file == null ? null : file.toPath().toAbsolutePath().normalize().toFile();
	}
}
