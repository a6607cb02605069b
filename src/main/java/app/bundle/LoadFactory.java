package app.bundle;

/**
 * A check that a loaded resource must pass before it is handed out (see {@link Flags#filter}).
 *
 * @param <T> the type of the resource checked
 */
@FunctionalInterface
public interface LoadFactory<T> {

	/**
	 * @param value the loaded resource
	 * @return whether the resource may be used
	 */
	boolean accepts(T value);

	/** @return the check that a loaded texture has an image (a width and a height) */
	static LoadFactory<org.jogamp.java3d.Texture> createTexture() {
		return texture -> texture != null && texture.getWidth() > 0 && texture.getHeight() > 0;
	}
}
