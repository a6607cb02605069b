package unnamed;

import java.awt.Component;
import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.JOptionPane;

/**
 * Small file tasks of the program: making a file ready to be written, showing a file in the system's file browser.
 */
public final class FileUtil {

	private FileUtil() {
	}

	/**
	 * Makes {@code file} ready to be written from the start: its folders are made and an older file of that name is removed.
	 *
	 * @throws IOException when the folders cannot be made or the old file cannot be removed
	 */
	public static void prepare(File file) throws IOException {
		File parent = file.getAbsoluteFile().getParentFile();
		if (parent != null) {
			Files.createDirectories(parent.toPath());
		}
		Files.deleteIfExists(file.toPath());
	}

	/**
	 * Opens the system's file browser on {@code path}: on the folder that holds it, with the file selected where the
	 * system can, or on {@code path} itself when it is a folder.
	 *
	 * @param select whether a file is to be shown in its folder (else it is opened with its own program)
	 * @param message the text shown to the user when it cannot be shown; empty for a text naming the path
	 * @param parent the component a failure is shown over, or null to only log it
	 * @return whether the file could be shown
	 */
	public static boolean showFile(Path path, boolean select, String message, Component parent) {
		File file = path.toAbsolutePath().toFile();
		try {
			if (!Desktop.isDesktopSupported()) {
				throw new IOException("no desktop to show " + file);
			}
			Desktop desktop = Desktop.getDesktop();
			if (file.isDirectory()) {
				desktop.open(file);
			} else if (!select) {
				desktop.open(file);
			} else if (desktop.isSupported(Desktop.Action.BROWSE_FILE_DIR)) {
				desktop.browseFileDirectory(file);
			} else {
				desktop.open(file.getParentFile());
			}
			return true;
		} catch (IOException | RuntimeException e) {
			Log.logger.warn("cannot show " + file + ": " + e);
			if (parent != null) {
				String text = message == null || message.isEmpty() ? file.toString() : message;
				JOptionPane.showMessageDialog(parent, text, "", JOptionPane.WARNING_MESSAGE);
			}
			return false;
		}
	}
}
