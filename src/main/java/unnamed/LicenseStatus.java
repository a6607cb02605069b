package unnamed;

import java.util.Locale;

/**
 * The editions that a licence can give. A licence file begins with a header that names its edition
 * ({@link #fromHeader(String)}).
 */
public enum LicenseStatus {
	UNDEFINED("Undefined"), STANDARD("Standard"), EXPERT("Expert"), DISCOVERPLUS("Discover+"), DISTRIB("Distribution"),
	EDFSTANDARD("EDF Standard"), EDFAVANCEE("EDF Avancée");

	private final String label;

	LicenseStatus(String label) {
		this.label = label;
	}

	/** @return the edition's name as it is shown */
	public String getLabel() {
		return label;
	}

	/**
	 * @param status an edition, or null
	 * @return whether it is a defined edition
	 */
	public static boolean isValid(LicenseStatus status) {
		return status != null && status != UNDEFINED;
	}

	/**
	 * @param name the name of an edition, in any case
	 * @return the edition, or {@link #UNDEFINED}
	 */
	public static LicenseStatus of(String name) {
		if (name != null)
			for (LicenseStatus s : values())
				if (s.name().equals(name.trim().toUpperCase(Locale.ROOT)))
					return s;
		return UNDEFINED;
	}

	/**
	 * @param content the content of a licence file
	 * @return the edition that its header (its first line) names, or {@link #UNDEFINED}
	 */
	public static LicenseStatus fromHeader(String content) {
		if (content == null)
			return UNDEFINED;
		int end = content.indexOf('\n');
		String header = (end < 0 ? content : content.substring(0, end)).toUpperCase(Locale.ROOT);
		LicenseStatus found = UNDEFINED;
		for (String word : header.split("[^A-Z]+")) {
			LicenseStatus s = of(word);
			if (s != UNDEFINED)
				found = s;
		}
		return found;
	}
}
