package unnamed;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Writes numbers for exports in a given locale, without grouping separators.
 */
public final class NumberFormatter {
	private NumberFormatter() {
	}

	/**
	 * @param number      the number
	 * @param decimals    the most decimals written
	 * @param minIntegers the fewest digits written before the decimal separator
	 * @param locale      the locale whose decimal separator is used
	 * @return the number as text
	 */
	public static String format(Number number, int decimals, int minIntegers, Locale locale) {
		NumberFormat format = NumberFormat.getNumberInstance(locale);
		format.setGroupingUsed(false);
		format.setMaximumFractionDigits(decimals);
		format.setMinimumIntegerDigits(minIntegers);
		return format.format(number);
	}
}
