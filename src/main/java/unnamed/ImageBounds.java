package unnamed;

/**
 * The size an element's picture covers in the scene, in metres.
 */
public class ImageBounds {
	public final double width;
	public final double height;

	public ImageBounds(double width, double height) {
		this.width = width;
		this.height = height;
	}
}
