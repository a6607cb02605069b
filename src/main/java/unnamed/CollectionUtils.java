package unnamed;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Array;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Small helpers for collections, texts, paths and values that may be null or empty.
 */
public final class CollectionUtils {

	private CollectionUtils() {
	}

	/** @return true when {@code c} is null or has no elements */
	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	/** @return true when {@code m} is null or has no entries */
	public static boolean isEmpty(Map<?, ?> m) {
		return m == null || m.isEmpty();
	}

	/** @return true when {@code s} is null or has no characters */
	public static boolean isEmpty(CharSequence s) {
		return s == null || s.length() == 0;
	}

	/** @return true when {@code a} is null or has no elements */
	public static boolean isEmpty(Object[] a) {
		return a == null || a.length == 0;
	}

	/** @return true when {@code a} is null or has no elements */
	public static boolean isEmpty(int[] a) {
		return a == null || a.length == 0;
	}

	/** @return true when {@code a} is null or has no elements */
	public static boolean isEmpty(float[] a) {
		return a == null || a.length == 0;
	}

	/** @return true when {@code a} is null or has no elements */
	public static boolean isEmpty(double[] a) {
		return a == null || a.length == 0;
	}

	/** @return true when {@code p} is null or the empty path */
	public static boolean isEmpty(Path p) {
		return p == null || p.toString().isEmpty();
	}

	/** @return true when {@code c} is null or has no elements */
	public static boolean isNullOrEmpty(Collection<?> c) {
		return isEmpty(c);
	}

	/** @return true when {@code s} is null or has no characters */
	public static boolean isNullOrEmpty(CharSequence s) {
		return isEmpty(s);
	}

	/** @return true when {@code a} is null or has no elements */
	public static boolean isNullOrEmpty(Object[] a) {
		return isEmpty(a);
	}

	/** @return true when {@code m} is null or has no entries */
	public static boolean isNullOrEmpty(Map<?, ?> m) {
		return isEmpty(m);
	}

	/** @return true when {@code s} is null or holds only white space */
	public static boolean isBlank(CharSequence s) {
		if (s == null)
			return true;
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isWhitespace(s.charAt(i)))
				return false;
		}
		return true;
	}

	/** @return true when {@code p} is null or the empty path */
	public static boolean isEmptyPath(Path p) {
		return isEmpty(p);
	}

	/** @return true when {@code p} is null or holds only white space */
	public static boolean isEmptyPath(String p) {
		return isBlank(p);
	}

	/** @return true when {@code p} is null or the empty path */
	public static boolean isMissing(Path p) {
		return isEmpty(p);
	}

	/** @return true when {@code f} is null or has an empty name */
	public static boolean isMissing(File f) {
		return f == null || f.getPath().isEmpty();
	}

	/** @return true when {@code dir} is null or no existing folder */
	public static boolean isInvalid(Path dir) {
		return dir == null || !Files.isDirectory(dir);
	}

	/** @return true when {@code o} is null */
	public static boolean isNull(Object o) {
		return o == null;
	}

	/** @return true when {@code b} is {@link Boolean#TRUE} */
	public static boolean isTrue(Boolean b) {
		return Boolean.TRUE.equals(b);
	}

	/**
	 * @return whether the program's own Swing file chooser is used; on macOS the system's file
	 *         dialog is used instead
	 */
	public static boolean usesSwingFileChooser() {
		return !System.getProperty("os.name", "").toLowerCase(Locale.ROOT).startsWith("mac");
	}

	/** @return {@code value}, or {@code fallback} when {@code value} is null or the empty path */
	public static Path defaultIfEmpty(Path value, Path fallback) {
		return isEmpty(value) ? fallback : value;
	}

	/**
	 * @return {@code o} as a {@code type}, or null when it is none
	 * @throws IllegalArgumentException when {@code required} and {@code o} is no {@code type}
	 */
	public static <T> T asInstance(Object o, Class<T> type, boolean required) {
		if (type.isInstance(o))
			return type.cast(o);
		if (required)
			throw new IllegalArgumentException(type.getName() + ": " + o);
		return null;
	}

	/** @return a modifiable list of the given elements */
	@SafeVarargs
	public static <T> List<T> asList(T... elements) {
		return elements == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(elements));
	}

	/** @return a modifiable list of the given elements */
	@SafeVarargs
	public static <T> List<T> listOf(T... elements) {
		return asList(elements);
	}

	/** @return the one element of {@code c}, or null when it has none or more than one */
	public static Object onlyElement(Collection<?> c) {
		return c != null && c.size() == 1 ? c.iterator().next() : null;
	}

	/** @return the elements of {@code first} followed by those of {@code second}, in an array of {@code first}'s type */
	@SuppressWarnings("unchecked")
	public static <T> T[] concat(T[] first, T[] second) {
		if (first == null)
			return second;
		if (second == null)
			return first;
		T[] all = (T[]) Array.newInstance(first.getClass().getComponentType(), first.length + second.length);
		System.arraycopy(first, 0, all, 0, first.length);
		System.arraycopy(second, 0, all, first.length, second.length);
		return all;
	}

	/** @return {@code value} limited to the range from {@code min} to {@code max} */
	public static float clamp(float value, float min, float max) {
		return Math.max(min, Math.min(max, value));
	}

	/** @return the elements of {@code items} as text, {@code separator} between them */
	public static String join(String separator, Iterable<?> items) {
		StringBuilder text = new StringBuilder();
		if (items != null) {
			for (Object item : items) {
				if (text.length() > 0)
					text.append(separator);
				text.append(item);
			}
		}
		return text.toString();
	}

	/**
	 * @return the elements of {@code items} (an array of any kind, an {@link Iterable} or one value)
	 *         as text, {@code separator} between them
	 */
	public static String join(Object items, String separator) {
		if (items instanceof Iterable)
			return join(separator, (Iterable<?>) items);
		if (items == null || !items.getClass().isArray())
			return String.valueOf(items);
		List<Object> list = new ArrayList<>();
		for (int i = 0; i < Array.getLength(items); i++)
			list.add(Array.get(items, i));
		return join(separator, list);
	}

	/** @return {@code pattern} with its {@code {0}}, {@code {1}}... replaced by {@code arguments} */
	public static String format(String pattern, Object... arguments) {
		return MessageFormat.format(pattern, arguments);
	}

	/** @return {@code value} with {@code decimals} digits after the point */
	public static String format(Number value, int decimals) {
		return value == null ? "" : String.format(Locale.US, "%." + decimals + "f", value.doubleValue());
	}

	/** @return {@code value} with at most three digits after the point and no trailing zeros */
	public static String formatFloat(Float value) {
		if (value == null)
			return "";
		String text = String.format(Locale.US, "%.3f", value.floatValue());
		text = text.replaceAll("0+$", "");
		return text.endsWith(".") ? text.substring(0, text.length() - 1) : text;
	}

	/** @return {@code o} as trimmed text, or the empty text for null */
	public static String describe(Object o) {
		return o == null ? "" : o.toString().trim();
	}

	/** @return {@code text} without control characters and surrounding white space */
	public static String clean(String text) {
		return text == null ? "" : text.replaceAll("\\p{Cntrl}", "").trim();
	}

	/**
	 * @return {@code text} as one spreadsheet cell: in double quotes, its quotes doubled, when it
	 *         holds a separator, a quote or a line break
	 */
	public static String escape(String text) {
		if (text == null)
			return "";
		if (text.matches("(?s).*[,;\t\"\r\n].*"))
			return '"' + text.replace("\"", "\"\"") + '"';
		return text;
	}

	/**
	 * Writes {@code text} to the file {@code file}, replacing what it held.
	 *
	 * @param createParents whether missing parent folders are created first
	 * @return whether the file was written
	 */
	public static boolean createFile(Path file, String text, boolean createParents) {
		try {
			if (createParents && file.getParent() != null)
				Files.createDirectories(file.getParent());
			Files.write(file, (text == null ? "" : text).getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE,
					StandardOpenOption.TRUNCATE_EXISTING, StandardOpenOption.WRITE);
			return true;
		} catch (IOException e) {
			Log.logger.error(Log.describe(e));
			return false;
		}
	}

	/** @return the icon stored under the class-path resource {@code name}, or null when there is none */
	public static Icon loadIcon(String name) {
		if (name == null)
			return null;
		URL url = CollectionUtils.class.getResource(name.startsWith("/") ? name : "/" + name);
		return url == null ? null : new ImageIcon(url);
	}

}
