package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to the distance (in hundredths of a metre) slider of the {@link SceneSettingsDialog}: its value goes to the program's
 * context, whose view is drawn again once the user lets go of the slider.
 */
class RatioFourListener implements ChangeListener {
	private final SceneSettingsDialog owner;

	RatioFourListener(SceneSettingsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		owner.applyDistance(owner.ratioSliderFour.getValue() / 100.0, !owner.ratioSliderFour.getValueIsAdjusting());
	}
}
