package unnamed;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

/**
 * Opens files and folders with the programs that the desktop uses for them.
 */
class DesktopUtil {
	/**
	 * Opens {@code file} (a folder in the file manager); logs an error when the desktop cannot.
	 * @return whether the desktop opened it
	 */
	static boolean open(File file) {
		if (file == null || !Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
			Log.logger.error("cannot open " + file + ": the desktop opens no files here");
			return false;
		}
		try {
			Desktop.getDesktop().open(file);
			return true;
		} catch (IOException | IllegalArgumentException e) {
			Log.logger.error("cannot open " + file + ": " + Log.describe(e));
			return false;
		}
	}

	/** @return the same as {@link #open(File)} */
	static boolean openFile(File file) {
		return open(file);
	}

	/** Opens {@code folder} in the file manager; a file's folder when it is a file. */
	static boolean openFolder(File folder) {
		return open(folder != null && folder.isFile() ? folder.getParentFile() : folder);
	}
}
