package unnamed;

/**
 * How much the graphics of the machine can do, from very low to high: the views leave out what
 * a low level can't draw.
 */
public enum GlLevel {
	VERY_LOW, LOW, MEDIUM, HIGH
}
