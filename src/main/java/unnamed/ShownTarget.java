package unnamed;

import javax.swing.JPanel;

/**
 * A view that becomes the program's active view when it is shown.
 */
class ShownTarget extends JPanel {
	private static final long serialVersionUID = 1L;

	ShownTarget() {
		addComponentListener(new ComponentShownDispatcher(this));
	}
}
