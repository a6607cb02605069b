package unnamed;

/** Listens to the width slider of the {@link SceneSettingsDialog}; see {@link SliderReleaseListener}. */
class WidthListener extends SliderReleaseListener {
	WidthListener(SceneSettingsDialog owner) {
		super(owner);
	}
}
