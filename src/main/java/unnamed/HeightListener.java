package unnamed;

/** Listens to the height slider of the {@link SceneSettingsDialog}; see {@link SliderReleaseListener}. */
class HeightListener extends SliderReleaseListener {
	HeightListener(SceneSettingsDialog owner) {
		super(owner);
	}
}
