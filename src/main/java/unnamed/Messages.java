package unnamed;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * The program's texts: look-ups in the resource bundle {@code unnamed/messages}, and a message
 * (a key with its arguments) that is turned into text when it is shown.
 * A key that the bundle lacks comes back as the key between exclamation marks.
 */
public class Messages {
	private static final String BUNDLE = "unnamed.messages";
	private static Locale locale = Locale.getDefault();
	private static ResourceBundle texts;

	/** No text of its own: the control keeps the text it has. */
	public static final Messages DEFAULT = new Messages(null);
	/** An empty text. */
	public static final Messages EMPTY = new Messages("");
	/** No text at all. */
	public static final Messages NONE = new Messages(null);
	/** The text of a toggle button that shows its icons only: none. */
	public static final Messages TOGGLE_ICON = EMPTY;
	/** The text of a toolbar button that shows its icon only: none. */
	public static final Messages TOOLBAR_GROUP = EMPTY;
	/** The label of a form's position field. */
	public static final Messages editorLabel = new Messages("form.position");
	/** The status the program shows when no work is in progress. */
	public static final Messages STATUS_DEFAULT = new Messages("status.default");

	private final String key;
	private final Object[] args;

	/**
	 * @param key the key of the text, or null for a message that is only its arguments
	 * @param args the arguments put into the text
	 */
	public Messages(String key, Object... args) {
		this.key = key;
		this.args = args;
	}

	/** @return the text of this message in the current locale */
	@Override
	public String toString() {
		if (key != null)
			return get(key, args);
		StringBuilder text = new StringBuilder();
		for (Object arg : args)
			text.append(arg);
		return text.toString();
	}

	/** @return the locale in which texts are looked up */
	public static synchronized Locale getLocale() {
		return locale;
	}

	/** Looks texts up in {@code locale} from now on. */
	public static synchronized void setLocale(Locale locale) {
		Messages.locale = locale;
		texts = null;
	}

	private static synchronized ResourceBundle texts() {
		if (texts == null)
			texts = ResourceBundle.getBundle(BUNDLE, locale);
		return texts;
	}

	/**
	 * @return the text of {@code key}, with {0}, {1}... replaced by {@code args}; an empty
	 *         key gives an empty text, and a key without an entry "!key!"
	 */
	public static String get(String key, Object... args) {
		if (key == null || key.isEmpty())
			return "";
		String text;
		try {
			text = texts().getString(key);
		} catch (MissingResourceException e) {
			return '!' + key + '!';
		}
		return args == null || args.length == 0 ? text : new MessageFormat(text, getLocale()).format(args);
	}

	/** @return the same as {@link #get(String, Object...)} */
	public static String format(String key, Object... args) {
		return get(key, args);
	}

	/** @return the same as {@link #get(String, Object...)} */
	public static String getMessage(String key, Object... args) {
		return get(key, args);
	}

	/** @return the same as {@link #get(String, Object...)} */
	public static String getString(String key, Object... args) {
		return get(key, args);
	}

	/** @return the same as {@link #get(String, Object...)} */
	public static String getText(String key, Object... args) {
		return get(key, args);
	}

	/** @return the same as {@link #get(String, Object...)} */
	public static String translate(String key, Object... args) {
		return get(key, args);
	}
}
