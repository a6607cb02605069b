package unnamed;

import java.awt.Window;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The program's open tool windows. A window is added when it is shown and removed when it is
 * disposed; a window that is a {@link KeyHandler} takes the program's key strokes meanwhile.
 */
final class WindowRegistry {
	private static final WindowRegistry instance = new WindowRegistry();

	private final List<Window> windows = new CopyOnWriteArrayList<>();

	private WindowRegistry() {
	}

	/** @return the registry */
	static WindowRegistry getInstance() {
		return instance;
	}

	/** Adds {@code window}, once. */
	void add(Window window) {
		if (window == null || windows.contains(window))
			return;
		windows.add(window);
		if (window instanceof KeyHandler)
			App.get().registerKeyHandler((KeyHandler) window);
	}

	/** Removes {@code window}. */
	void remove(Window window) {
		if (windows.remove(window) && window instanceof KeyHandler)
			App.get().unregisterKeyHandler((KeyHandler) window);
	}
}
