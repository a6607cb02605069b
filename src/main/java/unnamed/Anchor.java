package unnamed;

import javax.swing.JButton;

/**
 * The button that a popup menu is anchored to: clicks on it leave the menu open.
 */
class Anchor extends JButton {
	private static final long serialVersionUID = 1L;

	/** The property keys of an element's anchor point, its centre: the frame's centre properties. */
	static final FrameProperty CENTER_X = FrameProperty.CENTER_X;
	static final FrameProperty CENTER_Y = FrameProperty.CENTER_Y;
	static final FrameProperty CENTER_Z = FrameProperty.CENTER_Z;

	Anchor(String text) {
		super(text);
	}
}
