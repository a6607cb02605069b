package unnamed;

import java.awt.Point;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

/**
 * Moves the undecorated {@link AboutFrame} with the mouse while the user holds it (see
 * {@link MousePressHandler}).
 */
class MouseDragHandler extends MouseMotionAdapter {
	final AboutFrame frame;

	MouseDragHandler(AboutFrame frame) {
		this.frame = frame;
	}

	@Override
	public void mouseDragged(MouseEvent e) {
		Point origin = AboutFrame.dragLocation;
		if (origin == null)
			return;
		Point screen = e.getLocationOnScreen();
		frame.setLocation(screen.x - origin.x, screen.y - origin.y);
	}
}
