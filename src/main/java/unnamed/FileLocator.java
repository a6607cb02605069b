package unnamed;

import java.io.File;
import java.nio.file.Path;

/**
 * Finds the files of a project: its settings file ({@link BuildOptions#SETTINGS_FILE}) and the files
 * named relative to a folder.
 */
public final class FileLocator {

	private FileLocator() {
	}

	/**
	 * @param dir a folder
	 * @param fileName the name of a file in it
	 * @return the file
	 */
	public static File resolve(Path dir, String fileName) {
		return dir.resolve(fileName).toFile();
	}

	/**
	 * @param baseDir the folder a relative file is taken in
	 * @param file a file, absolute or relative
	 * @return {@code file} when it is absolute, else the file of that name in {@code baseDir}
	 */
	public static File locate(Path baseDir, File file) {
		if (file.isAbsolute() || baseDir == null)
			return file;
		return baseDir.resolve(file.toPath()).toFile();
	}

	/**
	 * Finds the settings file of the project that {@code location} is, or is in.
	 *
	 * @param location the project's folder, or a file in it (the settings file itself among them)
	 * @param searchParents whether the folders above are searched too when the folder has none
	 * @return the settings file, or null when there is none
	 */
	public static File findSettingsFile(File location, boolean searchParents) {
		if (location == null)
			return null;
		if (location.isFile())
			return location.getName().equals(BuildOptions.SETTINGS_FILE) ? location
					: findSettingsFile(location.getAbsoluteFile().getParentFile(), searchParents);
		for (File dir = location.getAbsoluteFile(); dir != null; dir = dir.getParentFile()) {
			File settings = new File(dir, BuildOptions.SETTINGS_FILE);
			if (settings.isFile())
				return settings;
			if (!searchParents)
				break;
		}
		return null;
	}
}
