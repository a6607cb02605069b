package unnamed;

/**
 * How an effect draws its bands: how many there are, how wide they are and the space between them. The
 * presets are {@link GradientModePreset}s; the user's own values are a {@link DefaultGradientMode}.
 */
public abstract class GradientMode {
	protected int count;
	protected int width;
	protected int spacing;

	protected GradientMode(int count, int width, int spacing) {
		this.count = count;
		this.width = width;
		this.spacing = spacing;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getSpacing() {
		return spacing;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	/** @return whether {@code other} has the same values */
	public boolean sameValues(GradientMode other) {
		return other != null && count == other.count && width == other.width && spacing == other.spacing;
	}

	/**
	 * @return the values as they are now: the preset that has them, or else a copy that later changes of this
	 *         mode leave alone
	 */
	public abstract GradientMode snapshot();
}
