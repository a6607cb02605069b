package unnamed;

/**
 * The model of the audit tab: the items of the store changed since they were saved, each as its account
 * in the store's event, which the audit menu takes.
 */
public class AuditModel extends TreeModelHolder {

	public AuditModel(ItemStore store) {
		super(store);
	}

	@Override
	protected void fill(ItemTree root) {
		for (Project item : store.getItems())
			if (item.isModified())
				root.add(node(store.getAccount(item)));
	}
}
