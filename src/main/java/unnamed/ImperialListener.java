package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Listens to the height (in metres) slider of the {@link SceneSettingsDialog}: its value goes to the program's
 * context, whose view is drawn again once the user lets go of the slider.
 */
class ImperialListener implements ChangeListener {
	private final SceneSettingsDialog owner;

	ImperialListener(SceneSettingsDialog owner) {
		this.owner = owner;
	}

	@Override
	public void stateChanged(ChangeEvent e) {
		owner.applyHeight(owner.viewHeightSlider.getValue(), !owner.viewHeightSlider.getValueIsAdjusting());
	}
}
