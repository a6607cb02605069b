package unnamed;

import java.awt.Color;

/**
 * The colours of an effect, its colour mode and its band mode. The modes are kept as copies, so that
 * changing a value here changes no preset.
 */
public class ColorSettings {
	/** The colours of the effect settings panel at start (blue and white). */
	private Color primaryColor = new Color(0, 102, 255);
	private Color secondaryColor = Color.WHITE;
	private final DefaultColorMode colorMode = new DefaultColorMode();
	private final DefaultGradientMode gradientMode = new DefaultGradientMode();

	public Color getPrimaryColor() {
		return primaryColor;
	}

	public Color getSecondaryColor() {
		return secondaryColor;
	}

	/** Sets both colours. */
	public void setColors(Color primary, Color secondary) {
		this.primaryColor = primary;
		this.secondaryColor = secondary;
	}

	/** @return the colour mode, with the values set last */
	public ColorMode getColorMode() {
		return colorMode;
	}

	/** Takes over the values of a colour mode. */
	public void setColorMode(ColorMode mode) {
		colorMode.setScale(mode.getScale());
		colorMode.setBrightness(mode.getBrightness());
		colorMode.setInverted(mode.isInverted());
	}

	/** @return the band mode, with the values set last */
	public GradientMode getGradientMode() {
		return gradientMode;
	}

	/** Takes over the values of a band mode. */
	public void setGradientMode(GradientMode mode) {
		gradientMode.setCount(mode.getCount());
		gradientMode.setWidth(mode.getWidth());
		gradientMode.setSpacing(mode.getSpacing());
	}

	public void setScale(int scale) {
		colorMode.setScale(scale);
	}

	public void setBrightness(int brightness) {
		colorMode.setBrightness(brightness);
	}

	public void setInverted(boolean inverted) {
		colorMode.setInverted(inverted);
	}

	public void setCount(int count) {
		gradientMode.setCount(count);
	}

	public void setWidth(int width) {
		gradientMode.setWidth(width);
	}

	public void setSpacing(int spacing) {
		gradientMode.setSpacing(spacing);
	}
}
