package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

/**
 * Shows a tree of {@link DataNode}s as a tree table: each column shows one attribute of the nodes,
 * under its header.
 */
public class NodeTreeModel extends AbstractTreeTableModel {
	private final List<String> headers;
	private final List<String> attributes;

	/**
	 * @param root the root of the tree
	 * @param names the attributes shown, which are the headers of their columns too
	 */
	public NodeTreeModel(DataNode root, String[] names) {
		this(root, Arrays.asList(names), Arrays.asList(names));
	}

	/**
	 * @param root the root of the tree
	 * @param headers the headers of the columns
	 * @param attributes the attributes the columns show, in the order of {@code headers}
	 */
	public NodeTreeModel(DataNode root, List<String> headers, List<String> attributes) {
		super(root);
		this.headers = new ArrayList<>(headers);
		this.attributes = new ArrayList<>(attributes);
	}

	@Override
	public DataNode getRoot() {
		return (DataNode) super.getRoot();
	}

	@Override
	public int getColumnCount() {
		return headers.size();
	}

	@Override
	public String getColumnName(int column) {
		return headers.get(column);
	}

	/** @return the attribute that {@code column} shows */
	public String getAttribute(int column) {
		return attributes.get(column);
	}

	@Override
	public Object getValueAt(Object node, int column) {
		if (!(node instanceof DataNode) || column < 0 || column >= attributes.size())
			return null;
		return ((DataNode) node).getValue(attributes.get(column));
	}

	@Override
	public Object getChild(Object parent, int index) {
		return ((DataNode) parent).getChildAt(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return parent instanceof DataNode ? ((DataNode) parent).getChildCount() : 0;
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		if (!(parent instanceof DataNode) || !(child instanceof DataNode))
			return -1;
		return ((DataNode) parent).getIndex((DataNode) child);
	}

	@Override
	public boolean isLeaf(Object node) {
		return getChildCount(node) == 0;
	}

	/**
	 * @param node a node of the tree, or null
	 * @param from the node the path starts at, or null for the root
	 * @return the path from {@code from} down to {@code node}, or null when {@code node} is null or not under it
	 */
	public NodePath findPath(DataNode node, DataNode from) {
		DataNode top = from == null ? getRoot() : from;
		java.util.LinkedList<DataNode> nodes = new java.util.LinkedList<>();
		for (DataNode n = node; n != null; n = n == top ? null : n.getParent())
			nodes.addFirst(n);
		return nodes.isEmpty() || nodes.getFirst() != top ? null : new NodePath(nodes.toArray(new DataNode[0]));
	}

	/** Tells the tree's listeners that the nodes under the root were made anew. */
	public void reload() {
		modelSupport.fireNewRoot();
	}
}
