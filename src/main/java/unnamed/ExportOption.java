package unnamed;

/**
 * How a group of objects is written into its spreadsheet by {@link SectionExporter}.
 */
public enum ExportOption {
	/** One sheet named after the group: a header row of the columns, then a row for each object. */
	DEFAULT,
	/** A picture exported as it is, with its configuration ({@link PictureList#export}). */
	STANDARD
}
