package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Lets the user take hold of the undecorated {@link Launcher} window with the mouse: a press notes the
 * point held ({@link Launcher#dragOrigin}), a release lets it go. {@link WindowDragMotionListener} moves
 * the window.
 */
class WindowDragListener extends MouseAdapter {
	final Launcher frame;

	WindowDragListener(Launcher frame) {
		this.frame = frame;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		Launcher.dragOrigin = e.getPoint();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		Launcher.dragOrigin = null;
	}
}
