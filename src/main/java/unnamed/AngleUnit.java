package unnamed;

import java.util.prefs.Preferences;

/**
 * The units of angle.
 */
public enum AngleUnit implements MeasureUnit {
	RADIAN(1.0, "rad"),
	DEGREE(Math.PI / 180, "\u00b0"),
	GRADIAN(Math.PI / 200, "gon");

	private final double radians;
	private final String symbol;

	AngleUnit(double radians, String symbol) {
		this.radians = radians;
		this.symbol = symbol;
	}

	/** @return the angle unit the user chose (kept in the preferences under "unit.angle"), degrees by default */
	public static AngleUnit getDefaultAngle() {
		String name = Preferences.userNodeForPackage(AngleUnit.class).get("unit.angle", DEGREE.name());
		try {
			return valueOf(name);
		} catch (IllegalArgumentException e) {
			return DEGREE;
		}
	}

	@Override
	public String getSymbol() {
		return symbol;
	}

	@Override
	public double toBase() {
		return radians;
	}

	@Override
	public QuantityKind getKind() {
		return QuantityKind.ANGLE;
	}

	@Override
	public String toString() {
		return symbol;
	}
}
