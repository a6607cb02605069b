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
	static boolean open(java.nio.file.Path path) {
		return open(path == null ? null : path.toFile());
	}

	/** @return the same as {@link #open(File)} */
	static boolean openFile(File file) {
		return open(file);
	}

	/** Opens {@code folder} in the file manager; a file's folder when it is a file. */
	static boolean openFolder(File folder) {
		return open(folder != null && folder.isFile() ? folder.getParentFile() : folder);
	}

	/**
	 * Opens {@code uri} in the browser (a file address with the program for the file); logs an error
	 * when the desktop cannot.
	 * @return whether the desktop opened it
	 */
	static boolean open(java.net.URI uri) {
		if (uri == null)
			return false;
		if ("file".equals(uri.getScheme()))
			return open(new File(uri));
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
			Log.logger.error("cannot open " + uri + ": the desktop has no browser here");
			return false;
		}
		try {
			Desktop.getDesktop().browse(uri);
			return true;
		} catch (IOException | IllegalArgumentException e) {
			Log.logger.error("cannot open " + uri + ": " + Log.describe(e));
			return false;
		}
	}

	/**
	 * @param address a web address
	 * @param encode whether the characters that addresses cannot hold (spaces and the like) are
	 *        encoded first
	 * @return the address as a URI, or null when it is not one
	 */
	static java.net.URI toUri(String address, boolean encode) {
		try {
			if (!encode)
				return new java.net.URI(address);
			java.net.URL url = new java.net.URL(address);
			return new java.net.URI(url.getProtocol(), url.getUserInfo(), url.getHost(), url.getPort(), url.getPath(), url.getQuery(), url.getRef());
		} catch (java.net.URISyntaxException | java.net.MalformedURLException e) {
			Log.logger.error("not a web address: " + address);
			return null;
		}
	}

	/**
	 * @param path a file path
	 * @param inProgramFolder whether a relative path is taken from the program's folder
	 *        ({@link AppEnvironment#getBasePath()}); else from the working folder
	 * @return the file
	 */
	static File resolveFile(String path, boolean inProgramFolder) {
		File f = new File(path);
		if (f.isAbsolute() || !inProgramFolder)
			return f;
		return new File(AppEnvironment.getInstance().getBasePath(), path);
	}
}
