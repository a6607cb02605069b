package unnamed;

import javax.swing.JPanel;

/**
 * The panel of a key frame dialog's position fields: x, y and z, the track mode and its two choices. The dialog
 * ({@link AccountView}) lays them out in it and shows or hides it with its check box.
 */
public class PositionPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	/** @param owner the dialog whose position fields the panel holds */
	public PositionPanel(BaseDialog owner) {
		super();
	}
}
