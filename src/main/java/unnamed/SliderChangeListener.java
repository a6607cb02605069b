package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to the intensity slider of a {@link SettingsDialog3}: the count of the patches that reach the
 * intensity is shown again. Or to the slider of a {@link QuantityPanel}: its value label is written again.
 */
class SliderChangeListener implements ChangeListener {
	private final SettingsDialog3 owner;
	private final QuantityPanel panel;

	SliderChangeListener(SettingsDialog3 owner) {
		this.owner = owner;
		this.panel = null;
	}

	SliderChangeListener(QuantityPanel panel) {
		this.owner = null;
		this.panel = panel;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		if (owner != null)
			owner.updateCountLabel();
		else
			panel.updateLabel();
	}
}
