package unnamed;

import java.nio.file.Path;

/**
 * Checks on paths that may be unset.
 */
public final class PathUtil {
	private PathUtil() {
	}

	/** @return whether {@code path} names nothing: null, empty or {@link AppPaths#EMPTY} */
	public static boolean isEmpty(Path path) {
		return path == null || path.toString().isEmpty() || path.equals(AppPaths.EMPTY);
	}

	/** The same as {@link #isEmpty(Path)}. */
	public static boolean isUnset(Path path) {
		return isEmpty(path);
	}
}
