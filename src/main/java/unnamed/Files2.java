package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.commons.io.FileUtils;

/**
 * File operations on a scan's files (a file or a folder of them): copy or move into a folder, delete,
 * remove a whole tree. Faults are logged and answered with {@code false}.
 */
public final class Files2 {
	private Files2() {
	}

	/**
	 * Copies {@code source} (a file or a folder) into the folder {@code directory}.
	 * @param replace whether what is there under the same name is replaced
	 * @return whether it was copied
	 */
	public static boolean copy(File source, File directory, boolean replace) {
		try {
			File target = new File(directory, source.getName());
			if (target.exists() && !replace)
				return false;
			if (source.isDirectory())
				FileUtils.copyDirectory(source, target);
			else
				FileUtils.copyFile(source, target);
			return true;
		} catch (IOException | RuntimeException e) {
			Log.logger.error(Log.describe(e));
			return false;
		}
	}

	/**
	 * Moves {@code source} (a file or a folder) into the folder {@code directory}.
	 * @param replace whether what is there under the same name is replaced
	 * @return whether it was moved
	 */
	public static boolean move(File source, File directory, boolean replace) {
		try {
			File target = new File(directory, source.getName());
			if (target.exists()) {
				if (!replace)
					return false;
				FileUtils.forceDelete(target);
			}
			if (source.isDirectory())
				FileUtils.moveDirectoryToDirectory(source, directory, true);
			else
				FileUtils.moveFileToDirectory(source, directory, true);
			return true;
		} catch (IOException | RuntimeException e) {
			Log.logger.error(Log.describe(e));
			return false;
		}
	}

	/**
	 * Deletes the file {@code file}; a folder only when {@code recursive}.
	 * @return whether nothing is left there
	 */
	public static boolean delete(File file, boolean recursive) {
		try {
			if (!file.exists())
				return true;
			if (file.isDirectory() && recursive)
				FileUtils.deleteDirectory(file);
			else
				Files.delete(file.toPath());
			return true;
		} catch (IOException | RuntimeException e) {
			Log.logger.error(Log.describe(e));
			return false;
		}
	}

	/** Removes the folder {@code root} with all it holds (or the file). */
	public static boolean removeTree(Path root) {
		return root != null && delete(root.toFile(), true);
	}
}
