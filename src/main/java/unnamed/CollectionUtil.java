package unnamed;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Small tests and helpers for texts, collections, arrays and paths that the program uses everywhere.
 */
public final class CollectionUtil {

	private CollectionUtil() {
	}

	/** @return whether {@code s} is null or holds only blanks */
	public static boolean isBlank(String s) {
		return s == null || s.trim().isEmpty();
	}

	/** @return whether {@code s} (a text being built) is null or holds only blanks */
	public static boolean isBlank(CharSequence s) {
		return s == null || isBlank(s.toString());
	}

	/**
	 * @return whether the two texts are equal, both null included; leading and trailing blanks do not count, nor case
	 *         when {@code ignoreCase}
	 */
	public static boolean textEquals(String a, String b, boolean ignoreCase) {
		if (a == null || b == null)
			return a == b;
		return ignoreCase ? a.trim().equalsIgnoreCase(b.trim()) : a.trim().equals(b.trim());
	}

	/** @return whether {@code s} is null or empty */
	public static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	/** @return whether {@code c} is null or empty */
	public static boolean isEmpty(Collection<?> c) {
		return c == null || c.isEmpty();
	}

	/** @return whether {@code m} is null or empty */
	public static boolean isEmpty(Map<?, ?> m) {
		return m == null || m.isEmpty();
	}

	/** @return whether {@code a} is null or empty */
	public static boolean isEmpty(Object[] a) {
		return a == null || a.length == 0;
	}

	/** @return whether {@code p} is null or the empty path */
	public static boolean isEmpty(Path p) {
		return p == null || p.toString().isEmpty();
	}

	/** The same as {@link #isEmpty(Path)}. */
	public static boolean isEmptyPath(Path p) {
		return isEmpty(p);
	}

	/** The same as {@link #isEmpty(Object[])}. */
	public static boolean isEmptyArray(Object[] a) {
		return isEmpty(a);
	}

	/** The same as {@link #isEmpty(Collection)}. */
	public static boolean isNullOrEmpty(Collection<?> c) {
		return isEmpty(c);
	}

	/** The same as {@link CollectionUtils#concat(Object[], Object[])}. */
	public static <T> T[] concat(T[] first, T[] second) {
		return CollectionUtils.concat(first, second);
	}

	/** @return whether {@code o} is null */
	public static boolean isNull(Object o) {
		return o == null;
	}

	/** @return whether {@code p} is null, empty or names nothing that exists */
	public static boolean isMissing(Path p) {
		return isEmpty(p) || !Files.exists(p);
	}

	/** @return whether {@code p} is null or the root of its file system (a drive) */
	public static boolean isRootPath(Path p) {
		return p == null || p.getParent() == null && p.getRoot() != null && p.getRoot().equals(p);
	}

	/** @return {@code value}, or {@code other} when it is null */
	public static <T> T orElse(T value, T other) {
		return value != null ? value : other;
	}

	/** @return {@code v} held between {@code min} and {@code max} */
	public static float clamp(float v, float min, float max) {
		return Math.max(min, Math.min(max, v));
	}

	/** @return a new list of {@code items} */
	@SafeVarargs
	public static <T> List<T> listOf(T... items) {
		return new ArrayList<>(Arrays.asList(items));
	}

	/** @return the texts of {@code items}, each followed by ", " but the last */
	public static String join(Collection<?> items) {
		return join(items, ", ");
	}

	/** @return the texts of {@code items}, joined by {@code separator} */
	public static String join(Collection<?> items, String separator) {
		return items == null ? "" : items.stream().map(String::valueOf).collect(Collectors.joining(separator));
	}

	/** @return {@code color} as an SVG or HTML colour, "#rrggbb" */
	public static String toColorString(java.awt.Color color) {
		return String.format("#%02x%02x%02x", color.getRed(), color.getGreen(), color.getBlue());
	}

	/** @return the constant of {@code type} named {@code name} (whatever its case), or {@code fallback} */
	public static <E extends Enum<E>> E lookupEnum(Class<E> type, String name, E fallback) {
		return CollectionHelper.parseEnum(type, name, fallback);
	}

	/** @return {@code bytes} as a readable size ("12 MB") */
	public static String formatSize(long bytes) {
		return org.apache.commons.io.FileUtils.byteCountToDisplaySize(bytes);
	}

	/** @return {@code text} with each run of white space (tabs, line breaks...) made one space, trimmed; null for null */
	public static String normalize(String text) {
		return text == null ? null : text.trim().replaceAll("\\s+", " ");
	}

	/** @return {@code text} without its control characters (line breaks, tabs...), trimmed; "" for null */
	public static String sanitize(String text) {
		return text == null ? "" : text.replaceAll("\\p{Cntrl}", "").trim();
	}

	/** @return the texts of {@code items} joined by {@code separator} (see {@link #join(Collection, String)}) */
	public static String joinWith(String separator, Collection<?> items) {
		return join(items, separator);
	}

	/** @return whether {@code p} is null or empty */
	public static boolean isBlank(Path p) {
		return p == null || p.toString().trim().isEmpty();
	}

	/**
	 * Fills the command template {@code template} and starts the command without waiting for it: the template's
	 * words are the command and its arguments, and in each word every key of {@code mappings} (pairs of key and
	 * value) is replaced by its value.
	 *
	 * @return whether the command started
	 */
	public static boolean runCommand(String template, String[] mappings) {
		List<String> command = new ArrayList<>();
		for (String word : template.trim().split("\\s+")) {
			for (int i = 0; i + 1 < mappings.length; i += 2)
				word = word.replace(mappings[i], mappings[i + 1]);
			command.add(word);
		}
		try {
			new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start()
					.getOutputStream().close();
			return true;
		} catch (java.io.IOException e) {
			Log.logger.warn("cannot run " + command + ": " + e.getMessage());
			return false;
		}
	}
}
