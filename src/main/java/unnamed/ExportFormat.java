package unnamed;

/** The form of the header that {@link Exporter} writes. */
public enum ExportFormat {
	/** one {@code key=value} a line */
	FLAT
}
