package unnamed;

/**
 * The data store of a project: a tree of {@link DataNode}s under one root, the tables of its groups.
 */
public class DataStore {
	private final DataNode root;
	private boolean active;
	private DataListener listener;

	/** @param name the name of the root node */
	public DataStore(String name) {
		root = new DataNode(name);
	}

	/** @return the root node */
	public DataNode getRoot() {
		return root;
	}

	/** @param active whether the store is the one the program shows and changes */
	public void setActive(boolean active) {
		this.active = active;
	}

	public boolean isActive() {
		return active;
	}

	/** @param listener told of each change, or null for none */
	public void setListener(DataListener listener) {
		this.listener = listener;
	}

	/** Tells the listener, if any, that {@code node} changed. */
	public void fireChanged(DataNode node) {
		if (listener != null)
			listener.dataChanged(node);
	}

	/** @return the first node named {@code name} below the root (depth first), or null */
	public DataNode find(String name) {
		return find(root, name);
	}

	private static DataNode find(DataNode node, String name) {
		for (DataNode child : node.getChildren()) {
			if (child.getName().equals(name))
				return child;
			DataNode found = find(child, name);
			if (found != null)
				return found;
		}
		return null;
	}
}
