package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the hand cursor over the left button of the split pane's divider in the
 * {@link SplitPaneToolbar}, to tell that it can be pressed.
 */
class LeftDividerMouseListener extends MouseAdapter {
	final SplitPaneToolbar owner;

	LeftDividerMouseListener(SplitPaneToolbar owner) {
		this.owner = owner;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		e.getComponent().setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}

	@Override
	public void mouseExited(MouseEvent e) {
		e.getComponent().setCursor(Cursor.getDefaultCursor());
	}
}
