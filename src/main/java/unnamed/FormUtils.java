package unnamed;

/**
 * The form and number helpers of {@link DecimalFormatter} (one class under two names), with the forms
 * some callers use.
 */
public class FormUtils extends DecimalFormatter {

	/** @return {@code value} rounded to thousandths */
	public static double round(double value) {
		return Math.round(value * 1000.0) / 1000.0;
	}
}
