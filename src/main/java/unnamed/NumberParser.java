package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

/**
 * Reads numbers from text, and settings files of "key=value" lines.
 */
public final class NumberParser {

	private NumberParser() {
	}

	/**
	 * Reads the "key=value" lines of {@code file} into {@code values}; a key read again takes the
	 * later value.
	 */
	public static void parseFile(File file, PropertyMap values) throws IOException {
		try (InputStream in = Files.newInputStream(file.toPath())) {
			values.load(in);
		}
	}

	/**
	 * Writes {@code data} to {@code path} as "key=value" lines, the form {@link #parseFile(File, PropertyMap)}
	 * reads; the folder is made when it is missing.
	 *
	 * @return whether the file was written
	 */
	public static boolean write(Path path, SaveData data) throws IOException {
		if (path.getParent() != null)
			Files.createDirectories(path.getParent());
		Properties lines = new Properties();
		data.toProperties().forEach((key, value) -> lines.setProperty(key, String.valueOf(value)));
		try (OutputStream out = Files.newOutputStream(path)) {
			lines.store(out, null);
		}
		return true;
	}

	/**
	 * @return the number written in {@code text} (surrounding blanks ignored, a decimal comma taken
	 *         as a point): a Long when it is whole, else a Double
	 * @throws NumberFormatException when the text is no number
	 */
	public static Number parse(String text) {
		if (text == null)
			throw new NumberFormatException("null");
		String s = text.trim().replace(',', '.');
		try {
			return Long.valueOf(s);
		} catch (NumberFormatException e) {
			return Double.valueOf(s);
		}
	}

	/**
	 * @return the number written in {@code text}, brought into the range {@code min..max}
	 * @throws NumberFormatException when the text is no number
	 */
	public static Number parse(String text, double min, double max) {
		double value = parse(text).doubleValue();
		return Math.max(min, Math.min(max, value));
	}
}
