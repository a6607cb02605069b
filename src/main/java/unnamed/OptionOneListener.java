package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to the first display option check box of the {@link SceneSettingsDialog}: the dialog's values are
 * written to the scene configuration of the page shown.
 */
class OptionOneListener implements ChangeListener {
	private final SceneSettingsDialog owner;

	OptionOneListener(SceneSettingsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		owner.pushToDocument();
	}
}
