package unnamed;

/**
 * An item drawn as a curve in the scene; it belongs to an entry whose resource it is built
 * against.
 */
public class CurveResource extends Project {

	public CurveResource(String name) {
		super(name);
	}

	/** @return the kind of the curve */
	public ResourceKind getKind() {
		return ResourceKind.of(this);
	}

	/** @return the value the curve holds for {@code column} (a property, else a value registered for it), or null */
	public Object getValue(Column column) {
		Object value = getProperty(column.getName());
		return value != null ? value : Column.valueOf(column.getName(), this);
	}
}
