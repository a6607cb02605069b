package unnamed;

import java.io.File;

/**
 * A table cell that stands for a file.
 */
class Cell {
	private final File file;

	Cell(File file) {
		this.file = file;
	}

	File getFile() {
		return file;
	}
}
