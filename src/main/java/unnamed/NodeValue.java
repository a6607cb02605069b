package unnamed;

/**
 * The value a {@link TreeNode} holds: named fields that {@link Query} looks up.
 */
public class NodeValue {

	private final PropertyMap fields = new PropertyMap();

	/** Sets the field {@code name}. */
	public void set(String name, Object value) {
		fields.put(name, value);
	}

	/** @return the field {@code name}, or null */
	public Object get(String name) {
		return fields.get(name);
	}

	@Override
	public String toString() {
		return fields.toString();
	}
}
