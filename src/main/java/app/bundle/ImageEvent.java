package app.bundle;

/**
 * What an image layer tells those attached to it: the layer and the image it now holds (null once dropped).
 *
 * @param <T> the type of the image
 */
public class ImageEvent<T> {
	private final ImageLayer source;
	private final T value;

	public ImageEvent(ImageLayer source, T value) {
		this.source = source;
		this.value = value;
	}

	public ImageLayer getSource() {
		return source;
	}

	public T getValue() {
		return value;
	}
}
