package unnamed;

/**
 * How the project's images are shown: in colour or in grey.
 */
public class ImageColors {
	/** The ways the images can be shown. */
	public enum Mode {
		COLOR, GRAY
	}

	private volatile Mode mode = Mode.COLOR;

	public Mode getMode() {
		return mode;
	}

	public void setMode(Mode mode) {
		this.mode = mode != null ? mode : Mode.COLOR;
	}
}
