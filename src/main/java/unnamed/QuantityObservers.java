package unnamed;

import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Observer;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The observers of the program's quantities (lengths, angles ...): the panels that show values in
 * a unit and a locale. They are told when the locale the values are written in changes, with the new
 * {@link Locale} as the argument.
 */
public final class QuantityObservers {
	private static final List<Entry> observers = new CopyOnWriteArrayList<>();
	private static volatile Locale locale = Locale.getDefault();

	private record Entry(Observer observer, Object key) {
	}

	private QuantityObservers() {
	}

	/**
	 * @param observer told of the changes
	 * @param key the kind of quantity it shows
	 */
	public static void addObserver(Observer observer, Object key) {
		observers.add(new Entry(Objects.requireNonNull(observer), key));
	}

	/** Adds an observer of the quantities of every kind. */
	public static void register(Observer observer) {
		addObserver(observer, null);
	}

	/** Removes {@code observer}, for all the kinds it was added for. */
	public static void removeObserver(Observer observer) {
		observers.removeIf(e -> e.observer() == observer);
	}

	/** @return the locale the quantities are written in */
	public static Locale getLocale() {
		return locale;
	}

	/** Writes the quantities in {@code newLocale} from now on and tells every observer. */
	public static void setLocale(Locale newLocale) {
		locale = Objects.requireNonNull(newLocale);
		for (Entry e : observers)
			e.observer().update(null, newLocale);
	}

	/** The same as {@link #setLocale(Locale)}. */
	public static void localeChanged(Locale newLocale) {
		setLocale(newLocale);
	}
}
