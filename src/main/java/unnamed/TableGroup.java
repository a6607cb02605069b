package unnamed;

/**
 * A group of tables of one {@link Category} in a project's data store: a node under the store's root, its
 * default table and the others made by its {@link TableFactory}.
 */
public class TableGroup {
	private final String key;
	private final long id;
	private final Record elementSet;
	private final DataNode rootNode;
	private final TableFactory tableFactory;
	private Table defaultTable;

	/**
	 * @param store      the store the group is in
	 * @param key        the key of the group
	 * @param label      the name its node shows
	 * @param id         the id of the group
	 * @param elementSet the attributes its tables hold
	 */
	public TableGroup(DataStore store, String key, String label, long id, Record elementSet) {
		this.key = key;
		this.id = id;
		this.elementSet = elementSet == null ? new Record() : elementSet;
		this.rootNode = new DataNode(label);
		rootNode.setValue("name", label);
		this.tableFactory = new TableFactory(store);
		store.getRoot().add(rootNode);
		store.fireChanged(store.getRoot());
	}

	public String getKey() {
		return key;
	}

	public long getId() {
		return id;
	}

	/** @return the attributes the group's tables hold */
	public Record getElementSet() {
		return elementSet;
	}

	/** @return the node the group's tables are put under */
	public DataNode getRootNode() {
		return rootNode;
	}

	public TableFactory getTableFactory() {
		return tableFactory;
	}

	/** @return the group's first table, named like the group, made the first time */
	public synchronized Table getDefaultTable() {
		if (defaultTable == null)
			defaultTable = tableFactory.createTable(rootNode.getName(), 0, rootNode, null);
		return defaultTable;
	}
}
