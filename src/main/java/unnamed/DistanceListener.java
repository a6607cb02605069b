package unnamed;

/** Listens to the distance slider of the {@link SceneSettingsDialog}; see {@link SliderReleaseListener}. */
class DistanceListener extends SliderReleaseListener {
	DistanceListener(SceneSettingsDialog owner) {
		super(owner);
	}
}
