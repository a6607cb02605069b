package unnamed;

/**
 * A state of an element kept for undoing an edit: the values of its geometry, by name, as the element's
 * {@code getGeometryState()} gave them.
 */
public class StateRecord {
	private final PropertyMap values;

	/** A record of {@code values} (copied). */
	public StateRecord(PropertyMap values) {
		this.values = values == null ? new PropertyMap() : new PropertyMap(values);
	}

	/** @return the value kept under {@code key}, or null */
	public Object get(String key) {
		return values.get(key);
	}

	/** @return whether a value is kept under {@code key} */
	public boolean has(String key) {
		return values.containsKey(key);
	}
}
