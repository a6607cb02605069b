package unnamed;

/**
 * What is known of a column's values beyond its name: their {@link ValueKind}, null when the column
 * does not say.
 */
public class ColumnDescriptor {
	/** The descriptor of a column that says nothing of its values. */
	public static final ColumnDescriptor NONE = new ColumnDescriptor(null);

	private final ValueKind valueKind;

	public ColumnDescriptor(ValueKind valueKind) {
		this.valueKind = valueKind;
	}

	/** @return the kind of the column's values, or null */
	public ValueKind getValueKind() {
		return valueKind;
	}
}
