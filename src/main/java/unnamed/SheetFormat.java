package unnamed;

/**
 * The file formats of the spreadsheets the program exports; {@link #DEFAULT} is the one used when none is chosen.
 */
public enum SheetFormat implements MediaFormat {
	XLSX("xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");

	/** The format exports are written in when none is chosen. */
	public static final SheetFormat DEFAULT = XLSX;

	private final String suffix;
	private final String mimeType;

	SheetFormat(String suffix, String mimeType) {
		this.suffix = suffix;
		this.mimeType = mimeType;
	}

	/** @return the extension of the format's files, with its dot: ".xlsx" */
	@Override
	public String extension() {
		return '.' + suffix;
	}

	/** @return the same as {@link #extension()} */
	public String getSuffix() {
		return extension();
	}

	/** @return the media type the format's files are sent as */
	@Override
	public String mimeType() {
		return mimeType;
	}
}
