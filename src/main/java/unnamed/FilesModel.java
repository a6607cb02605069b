package unnamed;

/**
 * The model of the resources tab: each resource the items of the store come from, with its items, each
 * as its account in the store's event, which the account menu takes.
 */
public class FilesModel extends TreeModelHolder {

	public FilesModel(ItemStore store) {
		super(store);
	}

	@Override
	protected void fill(ItemTree root) {
		java.util.Map<NodeResource, ItemTree> byResource = new java.util.LinkedHashMap<>();
		for (Project item : store.getItems()) {
			if (item.getResource() == null)
				continue;
			ItemTree resourceNode = byResource.computeIfAbsent(item.getResource(), r -> {
				ItemTree n = node(r);
				root.add(n);
				return n;
			});
			resourceNode.add(node(store.getAccount(item)));
		}
	}
}
