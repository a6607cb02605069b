package unnamed;

/**
 * What is known of an element's image: its width in pixels and the width of the scene it shows
 * ({@link #extent}, in metres), so that a pixel's size is {@code extent / width}.
 */
public class ImageInfo {
	/** The width, in metres, of what the image shows. */
	public final double extent;
	/** The image's width in pixels. */
	public final int width;

	public ImageInfo(double extent, int width) {
		this.extent = extent;
		this.width = width;
	}

	/** @return the size of one pixel in metres, 0 for an image without pixels */
	public double pixelSize() {
		return width > 0 ? extent / width : 0.0;
	}
}
