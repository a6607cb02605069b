package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to the second display option check box of the {@link SceneSettingsDialog}: the dialog's values are
 * written to the scene configuration of the page shown.
 */
class OptionTwoListener implements ChangeListener {
	private final SceneSettingsDialog owner;

	OptionTwoListener(SceneSettingsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		owner.pushToDocument();
	}
}
