package unnamed;

/**
 * The model of the log tab: the groups of the store.
 */
public class LogModel extends TreeModelHolder {

	public LogModel(ItemStore store) {
		super(store);
	}

	@Override
	protected void fill(ItemTree root) {
		for (Group group : store.getGroups())
			root.add(node(group));
	}
}
