package unnamed;

import java.util.Locale;

/**
 * The text look-ups of the licence and project screens, over the same bundle as {@link Messages}.
 */
public final class Localizer {

	private Localizer() {
	}

	/** @return the text of {@code key}, as {@link Messages#get(String, Object...)} gives it */
	public static String translate(String key, Object... args) {
		return Messages.get(key, args);
	}

	/** @return the same as {@link #translate(String, Object...)} */
	public static String localize(String key, Object... args) {
		return Messages.get(key, args);
	}

	/** @return the same as {@link #translate(String, Object...)} */
	public static String get(String key, Object... args) {
		return Messages.get(key, args);
	}

	/** @return the same as {@link #translate(String, Object...)} */
	public static String format(String key, Object... args) {
		return Messages.get(key, args);
	}

	/** @return the locale in which texts are looked up */
	public static Locale getLocale() {
		return Messages.getLocale();
	}

	/** Looks texts up in {@code locale} from now on. */
	public static void setLocale(Locale locale) {
		Messages.setLocale(locale);
	}
}
