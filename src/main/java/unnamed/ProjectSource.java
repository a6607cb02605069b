package unnamed;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Where the active project comes from and where its files are written: the project's file (its remote copy)
 * and the folder it writes its output to.
 */
public class ProjectSource {
	private final File remote;
	private Path directory;
	private Path checked;

	/**
	 * @param remote    the file the project is read from
	 * @param directory the folder the project's output is written to
	 */
	public ProjectSource(File remote, Path directory) {
		this.remote = remote;
		this.directory = directory;
	}

	/** @return the file the project is read from */
	public File getRemote() {
		return remote;
	}

	/**
	 * Checks that the project's output can be written to {@code target}.
	 *
	 * @return {@link Choice#SKIP} when it is the folder in use already, {@link Choice#SUCCESS} when it is a
	 *         folder that can be written (or one that can be made), else {@link Choice#FAIL}
	 */
	public Choice checkDirectory(File target) {
		if (target == null)
			return Choice.FAIL;
		Path path = target.toPath().toAbsolutePath();
		if (directory != null && path.equals(directory.toAbsolutePath()))
			return Choice.SKIP;
		Path existing = path;
		while (existing != null && !Files.exists(existing))
			existing = existing.getParent();
		if (existing == null || !Files.isDirectory(existing) || !Files.isWritable(existing))
			return Choice.FAIL;
		checked = path;
		return Choice.SUCCESS;
	}

	/**
	 * Writes the project's output to the folder last accepted by {@link #checkDirectory(File)} from now on,
	 * instead of {@code previous}.
	 */
	public void updateDirectory(Path previous) {
		if (checked == null)
			return;
		Log.logger.info("project output moved from " + previous + " to " + checked);
		directory = checked;
		checked = null;
	}
}
