package unnamed;

import javax.swing.JPanel;

/**
 * A view that joins the session in progress when it is shown, so that the session refreshes it.
 */
class RefreshableView extends JPanel {
	private static final long serialVersionUID = 1L;

	RefreshableView() {
		addComponentListener(new NullSafeRefreshListener(this));
	}
}
