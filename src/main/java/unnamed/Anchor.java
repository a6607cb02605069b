package unnamed;

import javax.swing.JButton;

/**
 * The button that a popup menu is anchored to: clicks on it leave the menu open.
 */
class Anchor extends JButton {
	private static final long serialVersionUID = 1L;

	Anchor(String text) {
		super(text);
	}
}
