package unnamed;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Looks into a file before it is imported: whether it holds data at all.
 */
public final class FileProbe {
	private FileProbe() {
	}

	/**
	 * @param path the path of the file
	 * @return whether the file exists and holds at least one byte
	 * @throws IOException when the file exists but cannot be read
	 */
	public static boolean isValid(String path) throws IOException {
		if (path == null || path.trim().isEmpty())
			return false;
		Path file = Paths.get(path.trim());
		if (!Files.isRegularFile(file))
			return false;
		try (InputStream in = Files.newInputStream(file)) {
			return in.read() >= 0;
		}
	}
}
