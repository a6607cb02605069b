package unnamed;

/**
 * How the header lines of an exported text table are marked, so that readers skip them.
 */
public enum HeaderFormats {
	/** Header lines start with "# ". */
	DEFAULT("# ");

	private final String prefix;

	HeaderFormats(String prefix) {
		this.prefix = prefix;
	}

	/** @return what a header line starts with */
	public String prefix() {
		return prefix;
	}
}
