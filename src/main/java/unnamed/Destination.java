package unnamed;

import java.nio.file.Path;

/**
 * The folder scans are published into.
 */
public class Destination {
	private final Path folder;

	public Destination(Path folder) {
		this.folder = folder;
	}

	/** @return the folder */
	public Path getFolder() {
		return folder;
	}

	/** @return the place of the file or folder named {@code name} in the destination */
	public Path resolve(String name) {
		return folder.resolve(name);
	}

	@Override
	public String toString() {
		return String.valueOf(folder);
	}
}
