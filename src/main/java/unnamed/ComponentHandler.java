package unnamed;

import java.awt.Dimension;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps a window from being made smaller than the size it had when the handler was added, so that
 * its controls stay visible.
 */
class ComponentHandler extends ComponentAdapter {
	private final Window window;
	private final Dimension smallest;

	/** @param window the window, already at its smallest size */
	ComponentHandler(Window window) {
		this.window = window;
		this.smallest = window.getSize();
	}

	@Override
	public void componentResized(ComponentEvent e) {
		Dimension size = window.getSize();
		if (size.width < smallest.width || size.height < smallest.height) {
			window.setSize(Math.max(size.width, smallest.width), Math.max(size.height, smallest.height));
		}
	}
}
