package unnamed;

import javax.swing.JFrame;

/**
 * A window that owns dialogs and actions; activating it brings it to the front.
 */
class Owner extends JFrame {
	private static final long serialVersionUID = 1L;

	Owner(String title) {
		super(title);
	}

	/** Shows the window in front of the others and gives it the focus. */
	void activate() {
		setVisible(true);
		setExtendedState(getExtendedState() & ~ICONIFIED);
		toFront();
		requestFocus();
	}
}
