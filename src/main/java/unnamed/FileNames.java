package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * File names of scans.
 */
public final class FileNames {
	private FileNames() {
	}

	/** @return the file name {@code name} without its extension */
	public static Path normalize(Path name) {
		String text = name.toString();
		int dot = text.lastIndexOf('.');
		return dot > 0 ? Paths.get(text.substring(0, dot)) : name;
	}
}
