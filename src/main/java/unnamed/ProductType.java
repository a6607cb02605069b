package unnamed;

/**
 * The products that a licence can be made out for; a licence is checked against the product that
 * the program runs as.
 */
public enum ProductType {
	MYSURVEYADMIN, MYSURVEYAPPLICATION, MYSURVEYPROJECT;

	/** @return the product's id as licences name it */
	public String getProductId() {
		return name();
	}
}
