package unnamed;

import java.util.Locale;

/**
 * The language the program speaks and how it writes numbers: the number of decimals that quantities are
 * shown with, in general and for each unit {@link Setting}.
 */
public final class Translations {
	/** Key of the general number of decimals. */
	private static final String DECIMALS = "decimals";

	private Translations() {
	}

	/** @return the language of the texts */
	public static Locale getLocale() {
		return Messages.getLocale();
	}

	/** Sets the language of the texts. */
	public static void setLocale(Locale locale) {
		Messages.setLocale(locale);
	}

	/**
	 * @param setting a unit setting, or null for the general value
	 * @return the number of decimals of the setting (null when it follows the general value), or the general
	 *         number of decimals (null when it is chosen for each number)
	 */
	public static Integer getValue(Setting setting) {
		return setting == null ? Setting.decimals(DECIMALS) : setting.getDecimals();
	}

	/**
	 * Sets the number of decimals of a unit setting, or the general one.
	 *
	 * @param setting  a unit setting, or null for the general value
	 * @param decimals the number of decimals, or null for none (see {@link #getValue(Setting)})
	 */
	public static void setValue(Setting setting, Integer decimals) {
		if (setting == null)
			Setting.setDecimals(DECIMALS, decimals);
		else
			setting.setDecimals(decimals);
	}

	/**
	 * @param decimals a number of decimals, or null
	 * @param inherit  whether a null number follows the general value
	 * @return the number as text: the general number when {@code decimals} is null and {@code inherit} is set,
	 *         an empty text when there is no number
	 */
	public static String resolve(Integer decimals, boolean inherit) {
		if (decimals == null && inherit)
			decimals = getValue(null);
		return decimals == null ? "" : decimals.toString();
	}
}
