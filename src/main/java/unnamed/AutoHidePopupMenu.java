/*
 * Popup menu that hides itself in response to AWT-wide events: a key event hides it, and so does a
 * click outside both the popup and its anchor.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.AWTEventListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

class AutoHidePopupMenu extends JPopupMenu implements AWTEventListener {
	private static final long serialVersionUID = 1L;
	private final AnchorComponent anchor;
	final OwnerWindow owner;

	public AutoHidePopupMenu(OwnerWindow owner, AnchorComponent component) {
		this.owner = owner;
		anchor = component;
	}

	/**
	 * Left empty so menu selection changes never hide the popup; only eventDispatched decides when
	 * it hides.
	 */
	@Override
	public void menuSelectionChanged(boolean selected) {
	}

	@Override
	public void eventDispatched(AWTEvent e) {
		int state = Settings2.getState();
		if (e instanceof KeyEvent && isShowing()) {
			setVisible(false);
			if (state != 0)
				return;
		}
		if (e.getID() == MouseEvent.MOUSE_CLICKED && isShowing()) {
			final Point mouseLoc = ((MouseEvent) e).getLocationOnScreen();
			final Rectangle popupRect = getBounds();
			// getBounds is relative to the parent, so the rectangle is moved to screen coordinates
			// to match the click location.
			popupRect.setLocation(getLocationOnScreen());
			// getLocationOnScreen needs a showing anchor; when the anchor is not showing, only the
			// popup's own bounds decide.
			if (anchor.isShowing()) {
				Rectangle anchorRect = anchor.getBounds();
				anchorRect.setLocation(anchor.getLocationOnScreen());
				if (popupRect.contains(mouseLoc) || anchorRect.contains(mouseLoc))
					return;
				setVisible(false);
				if (state != 0)
					return;
			}
			if (!popupRect.contains(mouseLoc)) {
				setVisible(false);
			}
		}
	}
}
