package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Listens to the mouse over a button of a {@link ZoomPanel}: over the button the view shows the hand cursor,
 * and when the mouse leaves it the view is handled the default way again.
 */
class PanelMouseHandlerA extends MouseAdapter {
	private final ZoomPanel owner;

	PanelMouseHandlerA(ZoomPanel owner) {
		this.owner = owner;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		owner.setHandCursor();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		owner.setDefaultView();
	}
}
