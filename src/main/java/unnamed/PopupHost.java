package unnamed;

import java.awt.AWTEvent;
import java.awt.Toolkit;

import javax.swing.JPanel;

/**
 * A panel with an anchor that opens a popup menu; the menu is dismissed when the user types or
 * clicks outside it and its anchor.
 */
class PopupHost extends JPanel {
	private static final long serialVersionUID = 1L;
	final Anchor anchor;
	final DismissablePopupMenu menu;

	PopupHost(String anchorText) {
		anchor = new Anchor(anchorText);
		menu = new DismissablePopupMenu(this, anchor);
		anchor.addActionListener(e -> menu.show(anchor, 0, anchor.getHeight()));
		add(anchor);
		Toolkit.getDefaultToolkit().addAWTEventListener(menu, AWTEvent.MOUSE_EVENT_MASK | AWTEvent.KEY_EVENT_MASK);
	}

	/** Stops watching the events of the window system. */
	void dispose() {
		Toolkit.getDefaultToolkit().removeAWTEventListener(menu);
	}
}
