package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Sets the controls of a {@link SettingsDialog} from its settings each time the dialog is shown, so that
 * what was changed and cancelled before is not shown again.
 */
class DialogBoundsListener extends ComponentAdapter {

	final SettingsDialog owner;

	/**
	 * @param owner the dialog whose controls are set
	 */
	DialogBoundsListener(SettingsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		this.owner.loadSettingsIntoControls();
	}
}
