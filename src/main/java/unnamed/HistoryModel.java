package unnamed;

/**
 * The model of the history tab: what was done to the store, oldest first.
 */
public class HistoryModel extends TreeModelHolder {

	public HistoryModel(ItemStore store) {
		super(store);
	}

	@Override
	protected void fill(ItemTree root) {
		for (String line : store.getHistory())
			root.add(node(line));
	}
}
