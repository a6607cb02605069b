package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Disposes a dialog when the user closes its window, so that what its {@code dispose()} undoes (a
 * {@link ConfigDialog} stops handling the program's keys) is undone on closing too.
 */
class WindowCloser2 extends WindowAdapter {
	private final Window window;

	WindowCloser2(Window window) {
		this.window = window;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		window.dispose();
	}
}
