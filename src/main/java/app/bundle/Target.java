package app.bundle;

/**
 * The size a picture is rendered at: the width of the output in pixels (2K to 8K).
 */
public enum Target {
	_2K(2048), _4K(4096), _8K(8192);

	private final int width;

	Target(int width) {
		this.width = width;
	}

	/** @return the width of the output in pixels */
	public int getWidth() {
		return width;
	}
}
