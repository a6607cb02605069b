package unnamed;

import java.util.Locale;

/**
 * The text look-ups of the settings and file screens, over the same bundle as {@link Messages}.
 */
public final class Messages2 {
	private Messages2() {
	}

	/** Loads the texts of the default locale. */
	public static void init() {
		setLocale(Locale.getDefault());
	}

	/** @return the locale in which texts are looked up */
	public static Locale getLocale() {
		return Messages.getLocale();
	}

	/** Looks texts up in {@code locale} from now on. */
	public static void setLocale(Locale locale) {
		Messages.setLocale(locale);
	}

	/** @return the text of {@code key}, as {@link Messages#get(String, Object...)} gives it */
	public static String get(String key, Object... args) {
		return Messages.get(key, args);
	}

	/** @return the same as {@link #get(String, Object...)} */
	public static String getString(String key, Object... args) {
		return Messages.get(key, args);
	}

	/** @return the same as {@link #get(String, Object...)} */
	public static String text(String key, Object... args) {
		return Messages.get(key, args);
	}

	/** @return the same as {@link #get(String, Object...)} */
	public static String translate(String key, Object... args) {
		return Messages.get(key, args);
	}

	/** @return the text of {@code key} after a space, to follow a number: " files" */
	public static String suffix(String key) {
		return ' ' + Messages.get(key);
	}
}
