package unnamed;

/**
 * Makes the tables of a {@link TableGroup}: each table is a node of the data store, held by a {@link Table}
 * whose changes reach the store's listener and the project tree.
 */
public class TableFactory {
	private final DataStore store;

	/** @param store the store the tables are nodes of */
	public TableFactory(DataStore store) {
		this.store = store;
	}

	/**
	 * @param name       the name of the table
	 * @param index      where among {@code parent}'s children the table goes (beyond the end: at the end)
	 * @param parent     the node the table is put under
	 * @param attributes values the table's node starts with, or null
	 * @return a new table, its node put under {@code parent}
	 */
	public Table createTable(String name, int index, DataNode parent, Record attributes) {
		DataNode node = new DataNode(name);
		node.setValue("name", name);
		if (attributes != null)
			attributes.forEach((key, value) -> node.setValue(String.valueOf(key), value));
		if (index >= 0 && index < parent.getChildCount()) {
			java.util.List<DataNode> after = new java.util.ArrayList<>(parent.getChildren().subList(index, parent.getChildCount()));
			after.forEach(parent::remove);
			parent.add(node);
			after.forEach(parent::add);
		} else {
			parent.add(node);
		}
		Table table = new Table(DataNode.class);
		table.setValue(node);
		table.getNotifier().addObserver((observable, change) -> {
			store.fireChanged(node);
			Engine.getDefault().refreshTree();
		});
		store.fireChanged(parent);
		return table;
	}
}
