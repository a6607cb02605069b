package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

/**
 * Draws the tree column of a {@link TreeTable}: each node's name with its file's icon, no wider than
 * the column's limit, and orders the nodes by a first and then further attributes (their names when
 * a node lacks one).
 */
public class ColumnRenderer extends DefaultTreeCellRenderer {
	private static final long serialVersionUID = 1L;
	private final List<String> sortOrder = new ArrayList<>();
	private final int maxWidth;
	private final int rowHeight;

	/**
	 * @param secondarySort the attributes nodes are ordered by when the first one is equal
	 * @param initialSort the attribute nodes are ordered by first
	 * @param maxWidth the widest the column is drawn, in pixels
	 * @param rowHeight the height of a row, in pixels
	 */
	public ColumnRenderer(List<String> secondarySort, String initialSort, int maxWidth, int rowHeight) {
		sortOrder.add(initialSort);
		sortOrder.addAll(secondarySort);
		this.maxWidth = maxWidth;
		this.rowHeight = rowHeight;
	}

	@Override
	public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected, boolean expanded,
			boolean leaf, int row, boolean hasFocus) {
		super.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
		if (value instanceof LoadResult && ((LoadResult) value).getIcon() != null)
			setIcon(((LoadResult) value).getIcon());
		Dimension size = super.getPreferredSize();
		setPreferredSize(new Dimension(Math.min(size.width, maxWidth), Math.max(size.height, rowHeight)));
		return this;
	}

	/** Orders the children of {@code node}, and theirs, by the sort attributes. */
	public void sort(DataNode node) {
		List<DataNode> children = new ArrayList<>(node.getChildren());
		children.sort(comparator());
		for (DataNode child : children) {
			node.add(child);
			sort(child);
		}
	}

	private Comparator<DataNode> comparator() {
		Comparator<DataNode> order = null;
		for (String attribute : sortOrder) {
			Comparator<DataNode> next = Comparator.comparing(n -> key(n, attribute), String.CASE_INSENSITIVE_ORDER);
			order = order == null ? next : order.thenComparing(next);
		}
		return order == null ? Comparator.comparing(DataNode::getName) : order;
	}

	private static String key(DataNode node, String attribute) {
		Object value = node.getValue(attribute);
		return value == null ? node.getName() : value.toString();
	}
}
