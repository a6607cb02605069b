package unnamed;

import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Moves an undecorated window by its content: where the mouse is released, the window follows by as
 * much as the mouse moved since it was pressed.
 */
class DragListener extends MouseAdapter {
	final Window window;
	private Point pressedAt;

	DragListener(Window window) {
		this.window = window;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		pressedAt = e.getLocationOnScreen();
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (pressedAt == null)
			return;
		Point releasedAt = e.getLocationOnScreen();
		Point at = window.getLocation();
		window.setLocation(at.x + releasedAt.x - pressedAt.x, at.y + releasedAt.y - pressedAt.y);
		pressedAt = null;
	}
}
