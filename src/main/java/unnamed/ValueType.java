package unnamed;

/**
 * The type of a value in a table, a query or a filter: text, a whole number or a decimal number.
 */
public enum ValueType {
	TEXT, INT, DOUBLE;

	/** @return whether values of this type are numbers */
	public boolean isNumeric() {
		return this != TEXT;
	}
}
