package unnamed;

/**
 * The phase of a scan job that an {@link Effect} reports on: finding the shapes, spreading them to the
 * neighbouring images, and texturing them.
 */
public enum Phase {
	/** Finding the shapes. */
	DETECT,
	/** Spreading what was found to the other images. */
	PROPAG,
	/** Texturing what was found. */
	TEXTURING
}
