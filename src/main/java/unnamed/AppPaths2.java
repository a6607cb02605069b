package unnamed;

import java.nio.file.Path;

/**
 * The root folder of the program's installation, as the licence files of an installation are placed
 * under it.
 */
public final class AppPaths2 {
	/** The folder the program is installed in. */
	public static final Path rootPath = AppPaths.baseDir;

	private AppPaths2() {
	}
}
