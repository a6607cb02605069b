package unnamed;

import java.util.Locale;

/**
 * How the heading lines of an exported notes file are marked and filled in.
 */
public enum FooterFormats {
	/** Heading lines start with "# ". */
	DEFAULT("# ");

	private final String prefix;

	FooterFormats(String prefix) {
		this.prefix = prefix;
	}

	/** @return what a heading line starts with */
	public String prefix() {
		return prefix;
	}

	/** @return {@code pattern} (a {@link String#format} pattern) filled in with {@code args} */
	public String format(String pattern, Object... args) {
		return String.format(Locale.ROOT, pattern, args);
	}
}
