package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The application object of the document windows: one instance, with the windows and views
 * registered with it.
 */
class Application2 {
	private static final Application2 instance = new Application2();
	private final List<Object> registered = new CopyOnWriteArrayList<>();

	static Application2 getInstance() {
		return instance;
	}

	/** Registers {@code object} (a window or view) with the application, once. */
	void register(Object object) {
		if (object != null && !registered.contains(object))
			registered.add(object);
	}
}
