package unnamed;

/**
 * The model of the log tab: the groups of the store, each with its entries under it.
 */
public class LogModel extends TreeModelHolder {

	public LogModel(ItemStore store) {
		super(store);
	}

	@Override
	protected void fill(ItemTree root) {
		for (Group group : store.getGroups()) {
			ItemTree groupNode = node(group);
			for (Entry entry : group.getEntries())
				groupNode.add(node(entry));
			root.add(groupNode);
		}
	}
}
