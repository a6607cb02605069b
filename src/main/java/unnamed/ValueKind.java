package unnamed;

/**
 * What kind of value a column holds: a plain number, a length, or a switch. Each kind says the
 * {@link ValueType} its values are stored as.
 */
public enum ValueKind {
	/** A number without a unit. */
	SCALAR_GENERIC(ValueType.DOUBLE),
	/** A length, in the program's length unit. */
	LENGTH(ValueType.DOUBLE),
	/** A switch, on or off. */
	FLAG(ValueType.INT);

	private final ValueType valueType;

	ValueKind(ValueType valueType) {
		this.valueType = valueType;
	}

	/** @return the type the values of this kind are stored as */
	public ValueType getValueType() {
		return valueType;
	}

	/** @return the unit the values of this kind are given in: metres for lengths, none (null) for the others */
	public MeasureUnit getUnit() {
		return this == LENGTH ? Unit.METRE : null;
	}
}
