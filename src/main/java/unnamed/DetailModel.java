package unnamed;

/**
 * The model of the detail tab: every item of the store, with its properties under it.
 */
public class DetailModel extends TreeModelHolder {

	public DetailModel(ItemStore store) {
		super(store);
	}

	@Override
	protected void fill(ItemTree root) {
		for (Project item : store.getItems()) {
			ItemTree itemNode = node(new ProjectEntry(item));
			for (java.util.Map.Entry<String, Object> property : item.getProperties().entrySet())
				itemNode.add(node(property.getKey() + " = " + property.getValue()));
			root.add(itemNode);
		}
	}
}
