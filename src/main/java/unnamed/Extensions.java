package unnamed;

import java.nio.file.Path;
import java.util.Locale;

/**
 * File extensions of scans.
 */
public final class Extensions {
	private Extensions() {
	}

	/** @return the extension of the file {@code path} (lower case, without the dot; "" for none) */
	public static String extensionOf(Path path) {
		Path name = path.getFileName();
		String text = name == null ? "" : name.toString();
		int dot = text.lastIndexOf('.');
		return dot > 0 ? text.substring(dot + 1).toLowerCase(Locale.ROOT) : "";
	}
}
