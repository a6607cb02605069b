package unnamed;

/**
 * Helpers on texts shown to the user.
 */
public final class StringUtil {
	private StringUtil() {
	}

	/** @return {@code text} without any {@code c} in it ("" for null) */
	public static String removeChar(String text, char c) {
		return text == null ? "" : text.replace(String.valueOf(c), "");
	}

	/** @return {@code text} cut to {@code max} characters, the last of them an ellipsis when it was longer */
	public static String truncate(String text, int max) {
		if (text == null || text.length() <= max)
			return text;
		return max <= 0 ? "" : text.substring(0, max - 1) + "\u2026";
	}
}
