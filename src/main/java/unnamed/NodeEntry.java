package unnamed;

/**
 * The value that a node of an {@link ItemTree} stands for.
 */
public class NodeEntry {
	private final Object value;

	public NodeEntry(Object value) {
		this.value = value;
	}

	/** @return the value, or null for a node that stands for nothing (a root) */
	public Object getValue() {
		return value;
	}

	@Override
	public String toString() {
		return value != null ? value.toString() : "";
	}
}
