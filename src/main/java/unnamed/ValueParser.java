package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Properties;

/**
 * Reads the values that the user types and the settings files: numbers (with a point or a comma before
 * the decimals), whole numbers, on/off values, and files of {@code key = value} lines.
 */
public final class ValueParser {
	private ValueParser() {
	}

	/**
	 * @return the number in {@code text}
	 * @throws NumberFormatException when it holds no number
	 */
	public static Number parse(String text) {
		if (text == null)
			throw new NumberFormatException("no number");
		return Double.valueOf(text.trim().replace(',', '.'));
	}

	/** @return the number in {@code text}, or {@code def} when it holds none */
	public static Number parse(String text, Number def) {
		return isNumeric(text) ? parse(text) : def;
	}

	/**
	 * @return the number in {@code text}
	 * @throws NumberFormatException when it holds no number, or one outside {@code min}..{@code max}
	 */
	public static Number parse(String text, double min, double max) {
		Number n = parse(text);
		if (n.doubleValue() < min || n.doubleValue() > max)
			throw new NumberFormatException(text.trim() + " is not within " + min + ".." + max);
		return n;
	}

	/** @return whether {@code text} holds a number */
	public static boolean isNumeric(String text) {
		try {
			parse(text);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** @return the number in {@code text} as a decimal number */
	public static double toDouble(String text) {
		return parse(text).doubleValue();
	}

	/** @return the number in {@code text}, rounded to a whole number */
	public static int toInteger(String text) {
		return (int) Math.round(toDouble(text));
	}

	/**
	 * @return true for true, "true", "yes", "on" and "1", false for false, "false", "no", "off" and "0"
	 *         (whatever the case), null for anything else
	 */
	public static Boolean toBoolean(Object value) {
		if (value instanceof Boolean)
			return (Boolean) value;
		if (value == null)
			return null;
		switch (value.toString().trim().toLowerCase()) {
		case "true": case "yes": case "on": case "1":
			return Boolean.TRUE;
		case "false": case "no": case "off": case "0":
			return Boolean.FALSE;
		default:
			return null;
		}
	}

	/**
	 * Reads a settings file of {@code key = value} lines into {@code values}; a key read again replaces the
	 * value read before.
	 */
	public static void read(File file, PropertyMap values) throws IOException {
		Properties read = new Properties();
		try (InputStream in = Files.newInputStream(file.toPath())) {
			read.load(in);
		}
		for (String key : read.stringPropertyNames())
			values.put(key, read.getProperty(key).trim());
	}

	/**
	 * Reads settings of {@code key = value} lines from {@code in} into {@code values}, as {@link #read(File,
	 * PropertyMap)} does; a null stream gives none.
	 *
	 * @param name what the stream is, for the log
	 */
	public static void loadStream(InputStream in, PropertyMap values, String name) throws IOException {
		if (in == null)
			return;
		Properties read = new Properties();
		read.load(in);
		for (String key : read.stringPropertyNames())
			values.put(key, read.getProperty(key).trim());
		Log.debug("read " + read.size() + " settings from " + name);
	}

	/**
	 * Reads the settings file into {@code values}, as {@link #read(File, PropertyMap)} does.
	 *
	 * @return the file's text
	 * @throws java.io.UncheckedIOException when the file can't be read
	 */
	public static String loadFile(File file, PropertyMap values) {
		try {
			read(file, values);
			return new String(Files.readAllBytes(file.toPath()), java.nio.charset.StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new java.io.UncheckedIOException(e);
		}
	}

	/** @return the number in {@code text}, 0 for an empty text */
	public static Number parseNumber(String text) {
		return text == null || text.trim().isEmpty() ? Integer.valueOf(0) : parse(text);
	}

	/** @return the whole number in {@code text}, or {@code def} when it holds none */
	public static int parseInt(String text, int def) {
		return isNumeric(text) ? toInteger(text) : def;
	}
}
