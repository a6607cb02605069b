package unnamed;

import java.awt.Component;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * A panel that shows a popup menu; a press of the mouse on the panel dismisses the popup.
 */
class PopupOwner extends JPanel {
	private static final long serialVersionUID = 1L;
	/** The popup now shown, or null. */
	JPopupMenu popup;

	PopupOwner() {
		addMouseListener(new PressDismissListener(this));
	}

	/** Shows {@code menu} at (x, y) of {@code invoker}. */
	void showPopup(JPopupMenu menu, Component invoker, int x, int y) {
		dismiss();
		popup = menu;
		menu.show(invoker, x, y);
	}

	/** Hides the popup that is shown. */
	void dismiss() {
		if (popup != null)
			popup.setVisible(false);
		popup = null;
	}
}
