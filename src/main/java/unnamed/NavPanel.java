package unnamed;

import javax.swing.JPanel;

/**
 * A navigation panel: whatever cursor was left on it, it shows the default one again when it is shown.
 */
class NavPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	NavPanel() {
		addComponentListener(new NavCursorResetListener(this));
	}
}
