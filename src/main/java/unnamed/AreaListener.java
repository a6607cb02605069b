package unnamed;

/** Listens to the area slider of the {@link SceneSettingsDialog}; see {@link SliderReleaseListener}. */
class AreaListener extends SliderReleaseListener {
	AreaListener(SceneSettingsDialog owner) {
		super(owner);
	}
}
