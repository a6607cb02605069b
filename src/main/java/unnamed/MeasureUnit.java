package unnamed;

/**
 * A unit that a {@link Measure} is given in: a unit of length ({@link Unit}) or of angle ({@link AngleUnit}).
 */
public interface MeasureUnit {
	/** @return the name of the unit */
	String name();

	/** @return the symbol of the unit, such as "cm" */
	String getSymbol();

	/** @return the size of one of this unit in the base unit of its kind (metres, radians) */
	double toBase();

	/** @return the kind of quantity the unit measures */
	QuantityKind getKind();

	/**
	 * @return {@code value} of this unit expressed in {@code target}
	 * @throws IllegalArgumentException when {@code target} measures another kind of quantity
	 */
	default double convert(double value, MeasureUnit target) {
		if (target.getKind() != getKind())
			throw new IllegalArgumentException(name() + " can't be converted to " + target.name());
		return target == this ? value : value * toBase() / target.toBase();
	}
}
