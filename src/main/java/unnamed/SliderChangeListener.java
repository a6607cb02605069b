package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to the intensity slider of a {@link SettingsDialog3}: the count of the patches that reach the
 * intensity is shown again.
 */
class SliderChangeListener implements ChangeListener {
	private final SettingsDialog3 owner;

	SliderChangeListener(SettingsDialog3 owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		owner.updateCountLabel();
	}
}
