package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Lets the user take hold of the undecorated {@link AboutFrame} with the mouse: a press notes the point
 * held ({@link AboutFrame#dragLocation}), a release lets it go. {@link MouseDragHandler} moves the frame.
 */
class MousePressHandler extends MouseAdapter {
	final AboutFrame frame;

	MousePressHandler(AboutFrame frame) {
		this.frame = frame;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		AboutFrame.dragLocation = e.getPoint();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		AboutFrame.dragLocation = null;
	}
}
