package unnamed;

/**
 * The kind of a value of an imported tag record: a number, a date, a link or text.
 */
public enum TagKind {
	NUMBER, DATE, LINK, TEXT;

	/** @return the attribute name that values of this kind are kept under */
	public String getKey() {
		return name().toLowerCase();
	}

	/** @return the kind of {@code value}: the first of number, date (yyyy-mm-dd...), link (scheme://) that fits, else text */
	public static TagKind of(String value) {
		String v = value == null ? "" : value.trim();
		try {
			Double.parseDouble(v);
			return NUMBER;
		} catch (NumberFormatException e) {
			// not a number
		}
		if (v.matches("\\d{4}-\\d{2}-\\d{2}.*"))
			return DATE;
		if (v.matches("[a-zA-Z][a-zA-Z0-9+.-]*://.+"))
			return LINK;
		return TEXT;
	}
}
