package unnamed;

import javax.swing.tree.TreePath;

/**
 * The path from the root of a tree of {@link DataNode}s down to one node, as {@link NodeTreeModel#findPath}
 * finds it and a {@link TreeTable} selects it.
 */
public class NodePath extends TreePath {
	private static final long serialVersionUID = 1L;

	/** @param nodes the nodes from the top of the path down to its node */
	public NodePath(DataNode[] nodes) {
		super(nodes);
	}

	/** @return the node the path leads to */
	public DataNode getNode() {
		return (DataNode) getLastPathComponent();
	}
}
