package unnamed;

import java.io.File;

/**
 * Tests of the values that file choosers and dialogs are given.
 */
final class FileChooserUtil {

	private FileChooserUtil() {
	}

	/** @return whether {@code text} is null or has nothing but white space */
	static boolean isEmpty(String text) {
		return text == null || text.trim().isEmpty();
	}

	/** @return whether {@code file} is null or names no path */
	static boolean isUnset(File file) {
		return file == null || file.getPath().isEmpty();
	}
}
