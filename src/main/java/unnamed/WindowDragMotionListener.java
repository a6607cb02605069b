package unnamed;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Moves the undecorated {@link Launcher} window with the mouse while the user holds it (see
 * {@link WindowDragListener}).
 */
class WindowDragMotionListener extends MouseMotionAdapter {
	final Launcher frame;

	WindowDragMotionListener(Launcher frame) {
		this.frame = frame;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		Point origin = Launcher.dragOrigin;
		if (origin == null)
			return;
		Point screen = e.getLocationOnScreen();
		frame.setLocation(screen.x - origin.x, screen.y - origin.y);
	}
}
