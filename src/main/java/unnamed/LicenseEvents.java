package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Tells the parts of the program that depend on the licence's edition when it changes.
 */
public final class LicenseEvents {
	private static final List<Consumer<Edition>> listeners = new CopyOnWriteArrayList<>();
	private static volatile Edition edition = Edition.UNDEFINED;

	private LicenseEvents() {
	}

	/** @param listener told of each new edition */
	public static void addListener(Consumer<Edition> listener) {
		listeners.add(listener);
	}

	/** @param listener a listener added before */
	public static void removeListener(Consumer<Edition> listener) {
		listeners.remove(listener);
	}

	/**
	 * Keeps the edition that the licence gives now and tells the listeners.
	 *
	 * @param status the edition; null stands for {@link Edition#UNDEFINED}
	 */
	public static void fireStatusChanged(Edition status) {
		edition = status == null ? Edition.UNDEFINED : status;
		for (Consumer<Edition> l : listeners)
			l.accept(edition);
	}

	/** @return the edition that the licence gives now */
	public static Edition getEdition() {
		return edition;
	}
}
