package unnamed;

import javax.swing.JButton;

/**
 * The button that a popup menu opens from: clicks on it leave the menu open.
 */
class AnchorComponent extends JButton {
	private static final long serialVersionUID = 1L;

	AnchorComponent(String text) {
		super(text);
	}
}
