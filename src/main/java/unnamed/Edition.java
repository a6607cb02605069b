package unnamed;

import java.util.Locale;

/**
 * The editions that a licence can give, as {@link LicenseManager2} keeps them. A licence file begins
 * with a header that names its edition ({@link #parse(String)}).
 */
public enum Edition {
	UNDEFINED, EDFSTANDARD, EDFAVANCEE;

	/** @return the edition's name */
	public String getName() {
		return name();
	}

	/**
	 * @param edition an edition, or null
	 * @return whether it is a defined edition
	 */
	public static boolean isDefined(Edition edition) {
		return edition != null && edition != UNDEFINED;
	}

	/**
	 * @param content the content of a licence file
	 * @return the edition that its header (its first line) names, or {@link #UNDEFINED}
	 */
	public static Edition parse(String content) {
		if (content == null)
			return UNDEFINED;
		int end = content.indexOf('\n');
		String header = (end < 0 ? content : content.substring(0, end)).toUpperCase(Locale.ROOT);
		for (String word : header.split("[^A-Z]+"))
			for (Edition e : values())
				if (e != UNDEFINED && e.name().equals(word))
					return e;
		return UNDEFINED;
	}
}
