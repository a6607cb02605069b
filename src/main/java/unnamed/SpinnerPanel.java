package unnamed;

import javax.swing.JPanel;

/**
 * The panel of a {@link SpinnerDialog}: its text and its spinners.
 */
class SpinnerPanel extends JPanel {
	private static final long serialVersionUID = 1L;
	final SpinnerDialog dialog;

	SpinnerPanel(SpinnerDialog dialog) {
		this.dialog = dialog;
	}
}
