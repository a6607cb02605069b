package app.bundle;

/**
 * One attached to an image layer: it hears the layer's events for as long as it answers {@code true}.
 *
 * @param <T> the type of the image
 */
@FunctionalInterface
public interface Cancellable<T> {

	/** @return whether to go on hearing the layer; {@code false} detaches it */
	boolean isActive(ImageEvent<T> event);
}
