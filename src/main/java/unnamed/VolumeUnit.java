/*
 * Defines the volume units of QuantityKind.VOLUME, each with its display symbol and its size in
 * cubic metres, which toBase returns as its factor.
 */
package unnamed;

/**
 * The units of volume.
 */
public enum VolumeUnit implements MeasureUnit {
	METRE3(1.0, "m\u00b3");

	private final double cubicMetres;
	private final String symbol;

	VolumeUnit(double cubicMetres, String symbol) {
		this.cubicMetres = cubicMetres;
		this.symbol = symbol;
	}

	@Override
	public String getSymbol() {
		return symbol;
	}

	@Override
	public double toBase() {
		return cubicMetres;
	}

	@Override
	public QuantityKind getKind() {
		return QuantityKind.VOLUME;
	}
}
