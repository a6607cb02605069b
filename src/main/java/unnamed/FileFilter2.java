package unnamed;

import java.io.File;
import java.io.FileFilter;

/**
 * A test of files by kind, such as {@link FileTypes} (files of one extension). It is a
 * {@link FileFilter} too, so folders can be listed with it.
 */
public interface FileFilter2 extends FileFilter {

	/**
	 * @param file a file
	 * @return whether it is of this kind
	 */
	boolean matches(File file);

	@Override
	default boolean accept(File file) {
		return matches(file);
	}

	/**
	 * @param text a text
	 * @return the text made fit to be a file name: the characters that file systems refuse become "_"
	 */
	static String toFileName(String text) {
		return text == null ? "" : text.replaceAll("[\\\\/:*?\"<>|\\p{Cntrl}]", "_").trim();
	}
}
