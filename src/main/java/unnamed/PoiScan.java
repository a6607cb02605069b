package unnamed;

import java.awt.Desktop;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * A point of interest: a picture of a place of the site, in a group of points, kept in a file.
 */
public class PoiScan {
	private final String name;
	private final String group;
	private final Path path;

	public PoiScan(String name, String group, Path path) {
		this.name = name;
		this.group = group;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	/** @return the group the point belongs to */
	public String getGroup() {
		return group;
	}

	public Path getPath() {
		return path;
	}

	/**
	 * Opens the point's picture with the program the system has for it.
	 * @param edit whether it is opened for editing
	 * @param show whether it is shown at all
	 * @return whether it was opened
	 */
	public boolean open(boolean edit, boolean show) {
		if (!show || path == null || !Files.exists(path) || !Desktop.isDesktopSupported())
			return false;
		try {
			Desktop desktop = Desktop.getDesktop();
			if (edit && desktop.isSupported(Desktop.Action.EDIT))
				desktop.edit(path.toFile());
			else
				desktop.open(path.toFile());
			return true;
		} catch (IOException | RuntimeException e) {
			Log.logger.error(Log.describe(e));
			return false;
		}
	}

	@Override
	public String toString() {
		return name;
	}
}
