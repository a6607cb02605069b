package unnamed;

import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to a slider of the {@link SceneSettingsDialog}: once the user lets go of it, the dialog's values are
 * written to the scene configuration of the page shown.
 */
class SliderReleaseListener implements ChangeListener {
	private final SceneSettingsDialog owner;

	SliderReleaseListener(SceneSettingsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		if (e.getSource() instanceof JSlider && ((JSlider) e.getSource()).getValueIsAdjusting())
			return;
		owner.pushToDocument();
	}
}
