package unnamed;

import org.jdesktop.swingx.treetable.AbstractTreeTableModel;

/**
 * The model of a tree table that shows an {@link ItemTree}: a row for each node, a column for each
 * name. The first column shows the node itself; the others the property of that name of the
 * item the node stands for.
 */
public class ItemTreeModel extends AbstractTreeTableModel {
	private final String[] names;

	/**
	 * @param tree  the tree shown, may be null
	 * @param names the names of the columns
	 */
	public ItemTreeModel(ItemTree tree, String[] names) {
		super(tree != null ? tree : new ItemTree());
		this.names = names;
	}

	/** @return the names of the columns, or null */
	public String[] getNames() {
		return names;
	}

	/** Shows another tree. */
	public void setTree(ItemTree tree) {
		this.root = tree != null ? tree : new ItemTree();
		modelSupport.fireNewRoot();
	}

	public ItemTree getTree() {
		return (ItemTree) root;
	}

	@Override
	public int getColumnCount() {
		return names != null && names.length > 0 ? names.length : 1;
	}

	@Override
	public String getColumnName(int column) {
		return names != null && column < names.length ? names[column] : "";
	}

	@Override
	public Object getValueAt(Object node, int column) {
		if (!(node instanceof ItemNode))
			return null;
		Object value = ((ItemNode) node).getEntry().getValue();
		if (column == 0)
			return value;
		String name = getColumnName(column);
		if (value instanceof Project)
			return ((Project) value).getProperty(name);
		if (value instanceof PropertyMap)
			return ((PropertyMap) value).get(name);
		return null;
	}

	@Override
	public Object getChild(Object parent, int index) {
		return ((ItemNode) parent).getChildren().get(index);
	}

	@Override
	public int getChildCount(Object parent) {
		return parent instanceof ItemNode ? ((ItemNode) parent).getChildren().size() : 0;
	}

	@Override
	public int getIndexOfChild(Object parent, Object child) {
		return parent instanceof ItemNode ? ((ItemNode) parent).getChildren().indexOf(child) : -1;
	}

	@Override
	public boolean isLeaf(Object node) {
		return getChildCount(node) == 0;
	}
}
