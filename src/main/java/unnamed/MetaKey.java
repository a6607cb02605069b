package unnamed;

/** The image layers of a scan's tiles; {@link #TOTAL} stands for all of them together. */
public enum MetaKey {
	PRIMARY,
	SECONDARY,
	TERTIARY,
	TOTAL
}
