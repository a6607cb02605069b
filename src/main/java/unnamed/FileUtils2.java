package unnamed;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;

/**
 * File helpers: resolving a name against a folder and finding the project file of a project
 * folder; and the shared flag array that classes of the program set and test.
 */
public final class FileUtils2 {

	private static String[] flags;

	private FileUtils2() {
	}

	/** Stores the shared flag array. */
	public static void setFlags(String[] value) {
		flags = value;
	}

	/** @return the shared flag array stored last, or {@code null} */
	public static String[] getWindowsCommand() {
		return flags;
	}

	/**
	 * @param dir a folder, or {@code null} for the working folder
	 * @param name a file name or a relative path; an absolute path is kept as it is
	 * @return the file {@code name} names under {@code dir}
	 */
	public static File resolve(File dir, String name) {
		File f = new File(name);
		if (f.isAbsolute() || dir == null)
			return f;
		return new File(dir, name);
	}

	/** The same as {@link #resolve(File, String)}. */
	public static File resolve(Path dir, String name) {
		return resolve(dir == null ? null : dir.toFile(), name);
	}

	/** The same as {@link #resolve(File, String)}. */
	public static File resolveFile(File dir, String name) {
		return resolve(dir, name);
	}

	/** The same as {@link #resolve(File, String)}. */
	public static File resolveFile(Path dir, String name) {
		return resolve(dir, name);
	}

	/**
	 * Finds the project file of a project: {@code file} itself when it is a file; in a folder, the file
	 * named after the folder (any extension), else the newest file in it.
	 * @param file a project file or a project folder
	 * @param hidden whether hidden files count
	 * @return the project file, or {@code null} when the folder holds no file
	 */
	public static File findProjectFile(File file, boolean hidden) {
		if (file == null || !file.isDirectory())
			return file;
		File[] files = file.listFiles(f -> f.isFile() && (hidden || !f.isHidden()));
		if (files == null || files.length == 0)
			return null;
		for (File f : files) {
			String n = f.getName();
			int dot = n.lastIndexOf('.');
			if ((dot > 0 ? n.substring(0, dot) : n).equals(file.getName()))
				return f;
		}
		return Arrays.stream(files).max(Comparator.comparingLong(File::lastModified)).get();
	}
}
