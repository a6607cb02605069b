package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to the scale (in percent) slider of the {@link SceneSettingsDialog}: its value goes to the program's
 * context, whose view is drawn again once the user lets go of the slider.
 */
class RatioOneListener implements ChangeListener {
	private final SceneSettingsDialog owner;

	RatioOneListener(SceneSettingsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		owner.applyScale(owner.ratioSliderOne.getValue() / 100.0, !owner.ratioSliderOne.getValueIsAdjusting());
	}
}
