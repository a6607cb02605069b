package unnamed;

import java.text.Normalizer;
import java.util.Arrays;
import java.util.Locale;

/**
 * Brings texts to a form in which equal names compare equal: accents dropped, lower case, runs of white space
 * made one blank, no blanks at the ends.
 */
public final class TextNormalizer {

	private TextNormalizer() {
	}

	/**
	 * @param text the text to normalize, may be null
	 * @param options further changes to make
	 * @return the normalized text, empty for null
	 */
	public static String normalize(String text, TextOptions... options) {
		if (text == null) {
			return "";
		}
		String result = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}+", "");
		result = result.toLowerCase(Locale.ROOT).replaceAll("\\s+", " ").trim();
		if (Arrays.asList(options).contains(TextOptions.REMOVE_BAD_FIRST_CHAR)) {
			int start = 0;
			while (start < result.length() && !Character.isLetterOrDigit(result.charAt(start))) {
				start++;
			}
			result = result.substring(start).trim();
		}
		return result;
	}
}
