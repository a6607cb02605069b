package unnamed;

/**
 * Units of length that the program measures in: each knows its size in metres and its symbol.
 */
public enum Unit implements MeasureUnit {
	MILLIMETER(0.001, "mm"),
	CENTIMETER(0.01, "cm"),
	DECIMETER(0.1, "dm"),
	METRE(1.0, "m"),
	KILOMETRE(1000.0, "km"),
	INCH(0.0254, "in"),
	FOOT(0.3048, "ft"),
	YARD(0.9144, "yd"),
	MILE(1609.344, "mi");

	private final double metres;
	private final String symbol;

	Unit(double metres, String symbol) {
		this.metres = metres;
		this.symbol = symbol;
	}

	/** @return the length of one of this unit in metres */
	public double toMetres() {
		return metres;
	}

	/** @return the symbol of the unit, such as "cm" */
	public String getSymbol() {
		return symbol;
	}

	/** @return {@code value} of this unit expressed in {@code target} */
	public double convert(double value, Unit target) {
		return target == this ? value : value * metres / target.metres;
	}

	@Override
	public String toString() {
		return symbol;
	}

	/** @return the same as {@link #toMetres()} */
	@Override
	public double toBase() {
		return metres;
	}

	@Override
	public QuantityKind getKind() {
		return QuantityKind.LENGTH;
	}

	/** @return the same as {@link #toMetres()}: what a length in this unit is multiplied by to give metres */
	public double getFactor() {
		return metres;
	}

	/**
	 * @param text a number as the user typed it (a decimal comma is taken as a point)
	 * @return the number, or null when the text is empty or no number
	 */
	public static Double parse(String text) {
		if (text == null || text.trim().isEmpty())
			return null;
		try {
			return Double.valueOf(text.trim().replace(',', '.'));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/** @return the length unit the user chose (kept in the preferences under "unit.length"), metres by default */
	public static Unit getDefaultLength() {
		String name = java.util.prefs.Preferences.userNodeForPackage(Unit.class).get("unit.length", METRE.name());
		try {
			return valueOf(name);
		} catch (IllegalArgumentException e) {
			return METRE;
		}
	}
}
