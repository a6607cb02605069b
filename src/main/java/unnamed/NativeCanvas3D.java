package unnamed;

import java.awt.GraphicsConfiguration;

import org.jogamp.java3d.Canvas3D;

/**
 * <h2>NativeCanvas3D</h2>
 * 
 * <p>Canvas3D subclass that carries a global force-legacy flag.</p>
 */
public class NativeCanvas3D extends Canvas3D {
	
	/** Cached flag for forcing legacy rendering mode. */
	private static boolean forceLegacy;
	
	static {
		if (isForceLegacy())
			setForceLegacy(true);
	}

	/**
	 * Creates a canvas on the given graphics configuration.
	 * 
	 * @param graphicsConfiguration graphics configuration for the canvas
	 */
	public NativeCanvas3D(GraphicsConfiguration graphicsConfiguration) {
		super(graphicsConfiguration);
	}

	/**
	 * Creates a canvas and optionally enables offscreen rendering.
	 * 
	 * @param graphicsConfiguration graphics configuration for the canvas
	 * @param offScreenRendering if true, renders to offscreen buffer only
	 */
	public NativeCanvas3D(GraphicsConfiguration graphicsConfiguration, boolean offScreenRendering) {
		super(graphicsConfiguration, offScreenRendering);
	}
	
	/**
	 * Sets the force-legacy flag.
	 * 
	 * @param force the new flag value
	 */
	public static void setForceLegacy(boolean force) {
		forceLegacy = force;
	}
	
	/**
	 * Returns whether legacy rendering mode is currently forced.
	 * 
	 * @return the force-legacy flag
	 */
	public static boolean isForceLegacy() {
		return forceLegacy;
	}
	
	/**
	 * Convenience method to check if modern (non-forced-legacy) rendering
	 * is allowed.
	 * 
	 * @return true if legacy rendering is not forced
	 */
	public static boolean isModernAllowed() {
		return !isForceLegacy();
	}
}
