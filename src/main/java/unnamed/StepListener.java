package unnamed;

/** Listens to the step slider of the {@link SceneSettingsDialog}; see {@link SliderReleaseListener}. */
class StepListener extends SliderReleaseListener {
	StepListener(SceneSettingsDialog owner) {
		super(owner);
	}
}
