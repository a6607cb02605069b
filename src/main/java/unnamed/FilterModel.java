package unnamed;

/**
 * The model of the items tab: every item of the store, each as its account in the store's event, which
 * the account menu takes.
 */
public class FilterModel extends TreeModelHolder {

	public FilterModel(ItemStore store) {
		super(store);
	}

	@Override
	protected void fill(ItemTree root) {
		for (Project item : store.getItems())
			root.add(node(store.getAccount(item)));
	}
}
