package unnamed;

/**
 * How an effect colours the image: the size of its pattern (scale), its brightness in percent (-100..100)
 * and whether its colours are inverted. The presets are {@link ColorModePreset}s; the user's own values are
 * a {@link DefaultColorMode}.
 */
public abstract class ColorMode {
	protected int scale;
	protected int brightness;
	protected boolean inverted;

	protected ColorMode(int scale, int brightness, boolean inverted) {
		this.scale = scale;
		this.brightness = brightness;
		this.inverted = inverted;
	}

	public int getScale() {
		return scale;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public int getBrightness() {
		return brightness;
	}

	public void setBrightness(int brightness) {
		this.brightness = brightness;
	}

	public boolean isInverted() {
		return inverted;
	}

	public void setInverted(boolean inverted) {
		this.inverted = inverted;
	}

	/** @return whether {@code other} has the same values */
	public boolean sameValues(ColorMode other) {
		return other != null && scale == other.scale && brightness == other.brightness && inverted == other.inverted;
	}

	/**
	 * @return the values as they are now: the preset that has them, or else a copy that later changes of this
	 *         mode leave alone
	 */
	public abstract ColorMode snapshot();
}
