package unnamed;

/**
 * The model of the audit tab: the items of the store changed since they were saved.
 */
public class AuditModel extends TreeModelHolder {

	public AuditModel(ItemStore store) {
		super(store);
	}

	@Override
	protected void fill(ItemTree root) {
		for (Project item : store.getItems())
			if (item.isModified())
				root.add(node(new ProjectEntry(item)));
	}
}
