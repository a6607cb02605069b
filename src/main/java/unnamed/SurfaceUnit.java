/*
 * Area units, each with its display symbol, its size in square metres as the base factor, and the
 * surface quantity kind.
 */
package unnamed;

/**
 * The units of surface (area).
 */
public enum SurfaceUnit implements MeasureUnit {
	METRE2(1.0, "m\u00b2");

	private final double squareMetres;
	private final String symbol;

	SurfaceUnit(double squareMetres, String symbol) {
		this.squareMetres = squareMetres;
		this.symbol = symbol;
	}

	@Override
	public String getSymbol() {
		return symbol;
	}

	@Override
	public double toBase() {
		// The base factor is the unit's size in square metres: 1.0 for METRE2.
		return squareMetres;
	}

	@Override
	public QuantityKind getKind() {
		return QuantityKind.SURFACE;
	}
}
