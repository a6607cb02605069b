package unnamed;

import java.util.Locale;

/**
 * The programs that share the licence files of an installation; each keeps its licence under its own
 * name.
 */
public enum AppType {
	MYSURVEYADMIN, MYSURVEYPROJECT;

	/** @return the program's name, the base name of its licence files */
	public String getAppName() {
		return name().toLowerCase(Locale.ROOT);
	}

	/** @return the product's id as licences name it */
	public String getProductId() {
		return name();
	}
}
