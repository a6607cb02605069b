package unnamed;

/**
 * How {@link Renderer#drawBox} draws a box: filled, or filled with its outline drawn over it.
 */
public enum FillStyle {
	/** Filled with the background colour. */
	FILLED,
	/** Filled with the background colour, with an outline in the foreground colour. */
	FILLED_AND_HEDGE
}
