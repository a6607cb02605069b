package unnamed;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileVisitOption;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The program's folders and the file operations it uses everywhere: finding, making, writing and
 * deleting files, each logging what fails instead of throwing.
 */
public final class AppPaths {
	/** The empty path: no path chosen. */
	public static final Path EMPTY = Paths.get("");
	/** The same as {@link #EMPTY}. */
	public static final Path EMPTY_PATH = EMPTY;
	/** The same as {@link #EMPTY}. */
	public static final Path NONE = EMPTY;
	/** The folder the program works in when nothing else is chosen: the user's folder. */
	public static final Path DEFAULT_PATH = Paths.get(System.getProperty("user.home"));
	/** The same as {@link #DEFAULT_PATH}. */
	public static final Path defaultPath = DEFAULT_PATH;
	/** The folder the program was started in. */
	public static final Path baseDir = Paths.get("").toAbsolutePath();

	/** @return the path made of {@code first} and {@code more}, under the program's folder */
	public static Path resolve(String first, String... more) {
		return baseDir.resolve(Paths.get(first, more));
	}

	private AppPaths() {
	}

	/** @return the program's folders (install, user and data folders) */
	public static DirectoryResolver get() {
		return DirectoryResolver.getInstance();
	}

	/**
	 * @param dir a folder
	 * @param filter the kind of file looked for
	 * @param recursive whether sub-folders are searched too
	 * @return the files of that kind, sorted by name; empty when the folder is not there
	 */
	public static List<File> findFiles(File dir, FileFilter2 filter, boolean recursive) {
		if (dir == null || !dir.isDirectory())
			return new ArrayList<>();
		try (Stream<Path> s = recursive ? Files.walk(dir.toPath(), FileVisitOption.FOLLOW_LINKS) : Files.list(dir.toPath())) {
			return s.map(Path::toFile).filter(f -> f.isFile() && filter.matches(f)).sorted(Comparator.comparing(File::getName))
					.collect(Collectors.toList());
		} catch (IOException | java.io.UncheckedIOException e) {
			Log.logger.warn("folder can't be read: " + dir + ": " + e.getMessage());
			return new ArrayList<>();
		}
	}

	/** The same as {@link #findFiles(File, FileFilter2, boolean)}. */
	public static List<File> listFiles(File dir, FileFilter2 filter, boolean recursive) {
		return findFiles(dir, filter, recursive);
	}

	/**
	 * Makes a folder and its parents when they are not there.
	 *
	 * @param dir the folder
	 * @return whether the folder is there now
	 */
	public static boolean ensureDirectory(Path dir) {
		try {
			Files.createDirectories(dir);
			return true;
		} catch (IOException e) {
			Log.logger.error("folder can't be made: " + dir + ": " + e.getMessage());
			return false;
		}
	}

	/**
	 * Makes a new output folder named after {@code base}: {@code base} itself, else base_1, base_2... up to
	 * {@code maxTries} names.
	 *
	 * @return the folder made
	 * @throws FileAlreadyExistsException when every name is taken or no folder can be made
	 */
	public static Path createOutputDir(Path base, int maxTries) throws java.nio.file.FileAlreadyExistsException {
		for (int i = 0; i < maxTries; i++) {
			Path dir = i == 0 ? base : base.resolveSibling(base.getFileName() + "_" + i);
			try {
				if (dir.getParent() != null)
					Files.createDirectories(dir.getParent());
				return Files.createDirectory(dir);
			} catch (java.nio.file.FileAlreadyExistsException e) {
				// taken: try the next name
			} catch (IOException e) {
				Log.logger.error("folder can't be made: " + dir + ": " + e.getMessage());
				break;
			}
		}
		throw new java.nio.file.FileAlreadyExistsException(base.toString());
	}

	/** The same as {@link #ensureDirectory(Path)}. */
	public static boolean ensureExists(Path dir) {
		return ensureDirectory(dir);
	}

	/** The same as {@link #ensureDirectory(Path)}, for a file's folder given as a file. */
	public static boolean ensureFolder(File dir) {
		return dir != null && ensureDirectory(dir.toPath());
	}

	/**
	 * Makes a place for a file to be written: the file's folder is made, and an old file is deleted.
	 *
	 * @param file the file
	 * @param deleteOld whether a file that is there already is deleted
	 * @return whether the file can be written now
	 */
	public static boolean prepare(Path file, boolean deleteOld) {
		Path parent = file.toAbsolutePath().getParent();
		if (parent != null && !ensureDirectory(parent))
			return false;
		if (deleteOld && Files.exists(file) && !delete(file))
			return false;
		return true;
	}

	/** The same as {@link #prepare(Path, boolean)}. */
	public static boolean prepare(File file, boolean deleteOld) {
		return prepare(file.toPath(), deleteOld);
	}

	/** @return whether {@code dir} is a folder that can be written to, or can be made */
	public static boolean isUsable(Path dir) {
		if (dir == null || dir.toString().isEmpty())
			return false;
		if (Files.isDirectory(dir))
			return Files.isWritable(dir);
		return !Files.exists(dir) && ensureDirectory(dir);
	}

	/**
	 * Deletes a file, or a folder with all it holds.
	 *
	 * @param path the file or folder
	 * @return whether it is gone now
	 */
	public static boolean delete(Path path) {
		if (path == null || !Files.exists(path))
			return true;
		try (Stream<Path> s = Files.walk(path)) {
			for (Path p : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList()))
				Files.delete(p);
			return true;
		} catch (IOException | java.io.UncheckedIOException e) {
			Log.logger.error("can't be deleted: " + path + ": " + e.getMessage());
			return false;
		}
	}

	/**
	 * @param file the location of a file to write
	 * @return whether the file can be written there: a file that is there and writable, or a new file in a
	 *         folder that can be written to
	 */
	public static boolean canWrite(String file) {
		if (file == null || file.isEmpty())
			return false;
		Path path = Paths.get(file).toAbsolutePath();
		if (Files.exists(path))
			return Files.isRegularFile(path) && Files.isWritable(path);
		Path folder = path.getParent();
		return folder != null && Files.isDirectory(folder) && Files.isWritable(folder);
	}

	/** @return whether {@code path} names a file or folder that is there */
	public static boolean exists(Path path) {
		return path != null && Files.exists(path);
	}

	/** @return whether a document's file is on disk at {@code path} (a regular file, not a folder) */
	public static boolean isAttached(Path path) {
		return path != null && Files.isRegularFile(path);
	}

	/** @return whether {@code path} names a file (not a folder) that is there */
	public static boolean fileExists(Path path) {
		return path != null && Files.isRegularFile(path);
	}

	/** @return {@code path} as text, "" for null */
	public static String toText(Path path) {
		return path == null ? "" : path.toString();
	}

	/**
	 * @param name a name the user typed
	 * @return a path of one name, made fit for a file name (see {@link FileFilter2#toFileName(String)})
	 */
	public static Path sanitize(String name) {
		return Paths.get(FileFilter2.toFileName(name));
	}

	/**
	 * Writes a text to a file (UTF-8), making its folder.
	 *
	 * @param file the file
	 * @param content the text
	 * @param replace whether the file is replaced; else the text is added at its end
	 * @return whether it was written
	 */
	public static boolean writeString(Path file, String content, boolean replace) {
		if (!prepare(file, false))
			return false;
		try {
			if (replace)
				Files.writeString(file, content, StandardCharsets.UTF_8);
			else
				Files.writeString(file, content, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
			return true;
		} catch (IOException e) {
			Log.logger.error("can't be written: " + file + ": " + e.getMessage());
			return false;
		}
	}

	/** @return the file name {@code name} without its extension (the text after its last dot) */
	public static String baseOf(String name) {
		return org.apache.commons.io.FilenameUtils.getBaseName(name);
	}

	/**
	 * @param name a file or folder name in the data folder
	 * @return its place in the data folder, as text
	 */
	public static String get(String name) {
		return get().getDataDirectory().resolve(name == null ? "" : name).toString();
	}

	/** @return the folder that holds the file or folder at {@code path} (made absolute), as text */
	public static String parentDirectory(String path) {
		Path parent = Paths.get(path).toAbsolutePath().getParent();
		return parent == null ? "" : parent.toString();
	}

	/** Copies the file {@code source} to {@code target}, replacing it; fails with an UncheckedIOException. */
	public static void copy(File target, File source) {
		try {
			Files.copy(source.toPath(), target.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/**
	 * @param file a picture file, with or without its extension
	 * @param exact whether only {@code file} itself is taken
	 * @param formats the picture formats looked for, in order
	 * @return {@code file} when it exists, else the first existing file of its name with one of the
	 *         formats' extensions, or null
	 */
	public static File findImage(File file, boolean exact, ImageFormat... formats) {
		if (file.isFile())
			return file;
		if (exact)
			return null;
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name;
		for (ImageFormat format : formats) {
			File candidate = new File(file.getParentFile(), base + "." + format.name().toLowerCase());
			if (candidate.isFile())
				return candidate;
		}
		return null;
	}
}
