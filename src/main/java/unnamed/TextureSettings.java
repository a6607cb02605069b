package unnamed;

import app.bundle.FilterMode;

/**
 * How an image is laid onto a surface as its texture: its scale and offset (in texture repeats), its
 * turn, whether it is tiled or stretched over the surface, how it wraps at the edges and is filtered,
 * and its brightness and contrast.
 */
public class TextureSettings {
	/** Wrapping at the edges: repeat the image. */
	public static final int WRAP_REPEAT = 2;
	/** Wrapping at the edges: clamp to the edge pixels. */
	public static final int WRAP_CLAMP = 3;

	private double scaleX = 1.0;
	private double scaleY = 1.0;
	private double offsetX;
	private double offsetY;
	/** The turn of the image, in radians. */
	public double rotation;
	/** Whether the image repeats over the surface. */
	public boolean tiled;
	/** Whether the image is stretched over the whole surface. */
	public boolean stretched;
	/** How the image wraps at its edges ({@link #WRAP_REPEAT}, {@link #WRAP_CLAMP}). */
	public int wrapMode = WRAP_REPEAT;
	public FilterMode filterMode = FilterMode.STANDARD;
	/** Whether smaller copies of the image are used when it is drawn small. */
	public boolean mipmaps;
	/** Whether the image is filtered along slanted views. */
	public boolean anisotropic;
	/** The degree of that filtering. */
	public float anisotropy = 1.0F;
	/** The brightness, 1 leaves the image as it is. */
	public float brightness = 1.0F;
	/** The contrast, 1 leaves the image as it is. */
	public float contrast = 1.0F;

	public TextureSettings() {
	}

	/** A copy of {@code other}. */
	public TextureSettings(TextureSettings other) {
		scaleX = other.scaleX;
		scaleY = other.scaleY;
		offsetX = other.offsetX;
		offsetY = other.offsetY;
		rotation = other.rotation;
		tiled = other.tiled;
		stretched = other.stretched;
		wrapMode = other.wrapMode;
		filterMode = other.filterMode;
		mipmaps = other.mipmaps;
		anisotropic = other.anisotropic;
		anisotropy = other.anisotropy;
		brightness = other.brightness;
		contrast = other.contrast;
	}

	public double getScaleX() {
		return scaleX;
	}

	public void setScaleX(double scaleX) {
		this.scaleX = scaleX;
	}

	public double getScaleY() {
		return scaleY;
	}

	public void setScaleY(double scaleY) {
		this.scaleY = scaleY;
	}

	public double getOffsetX() {
		return offsetX;
	}

	public void setOffsetX(double offsetX) {
		this.offsetX = offsetX;
	}

	public double getOffsetY() {
		return offsetY;
	}

	public void setOffsetY(double offsetY) {
		this.offsetY = offsetY;
	}

	/**
	 * @return the texture coordinates of the surface point (u, v), given in the surface's own units from its
	 *         corner: scaled, shifted and turned as set
	 */
	public double[] map(double u, double v) {
		double su = u * scaleX + offsetX;
		double sv = v * scaleY + offsetY;
		double c = Math.cos(rotation), s = Math.sin(rotation);
		return new double[] { su * c - sv * s, su * s + sv * c };
	}
}
