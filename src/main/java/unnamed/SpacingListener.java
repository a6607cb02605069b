package unnamed;

/** Listens to the spacing slider of the {@link SceneSettingsDialog}; see {@link SliderReleaseListener}. */
class SpacingListener extends SliderReleaseListener {
	SpacingListener(SceneSettingsDialog owner) {
		super(owner);
	}
}
