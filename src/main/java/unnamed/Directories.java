package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Files about to be written. */
public final class Directories {

	private Directories() {
	}

	/** Makes the folders above {@code file} and removes an older file of its name, so that it is written afresh. */
	public static void prepareFile(File file) throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			Files.createDirectories(parent.toPath());
		}
		Files.deleteIfExists(file.toPath());
	}
}
