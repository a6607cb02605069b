package unnamed;

import java.util.ArrayList;
import java.util.List;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * A node of a project's tree ({@link Project#getTree()}): it stands for one group of records (a
 * {@link ChangeEvent4}, its table) and holds the nodes of the groups under it and the items placed in it.
 */
public class TableNode extends DefaultMutableTreeNode {
	private static final long serialVersionUID = 1L;

	private final List<SelectedItem> items = new ArrayList<>();

	/** @param table the group the node stands for */
	public TableNode(ChangeEvent4 table) {
		super(table);
	}

	/** @return the group the node stands for */
	public ChangeEvent4 getTable() {
		return (ChangeEvent4) getUserObject();
	}

	/** @return the node at the root of the node's tree */
	public TableNode getRootNode() {
		return (TableNode) getRoot();
	}

	/** Places {@code item} in this node's group (once). */
	public void addItem(SelectedItem item) {
		if (item != null && !items.contains(item))
			items.add(item);
	}

	public void removeItem(SelectedItem item) {
		items.remove(item);
	}

	/** @return the items placed in this node's group */
	public List<SelectedItem> getItems() {
		return new ArrayList<>(items);
	}

	@Override
	public String toString() {
		return getTable() == null ? "" : getTable().getName();
	}
}
