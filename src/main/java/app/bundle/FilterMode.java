package app.bundle;

/**
 * How points or pixels are chosen where several fall on one sample: the plain choice, or (for point octrees)
 * the point of best quality in each cell.
 */
public enum FilterMode {
	STANDARD,
	octreeFilterPointQuality
}
