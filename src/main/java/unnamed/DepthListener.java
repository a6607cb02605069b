package unnamed;

/** Listens to the depth slider of the {@link SceneSettingsDialog}; see {@link SliderReleaseListener}. */
class DepthListener extends SliderReleaseListener {
	DepthListener(SceneSettingsDialog owner) {
		super(owner);
	}
}
