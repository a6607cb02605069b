package unnamed;

/**
 * The products that a licence can be made out for; a licence is checked against the product that
 * the program runs as.
 */
public enum ProductType {
	MYSURVEYADMIN, MYSURVEYAPPLICATION, MYSURVEYPROJECT;

	/** @return the base name of the product's licence files */
	public String getFileName() {
		return name().toLowerCase(java.util.Locale.ROOT);
	}

	/** @return the product's id as licences name it */
	public String getProductId() {
		return name();
	}
}
