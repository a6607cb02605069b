package unnamed;

import java.util.List;

/**
 * The table of the audit tab: the items changed since they were saved.
 */
@SuppressWarnings("serial")
public class AuditTable extends ModelTable {

	public AuditTable(AuditModel model, ItemTreeModel treeModel, String[] names, PropertyMap columnSettings, boolean active,
			int depth, PropertyMap attributes, PropertyMap fallback, List<PropertyMap> headers, PropertyMap settings) {
		super(model, treeModel, names, columnSettings, active, depth, attributes, fallback, headers, settings);
	}

	/** Marks the account's item as changed, so that the audit lists it. */
	public void startAudit(MainWindow3 window, Account account) {
		Project target = account.getTarget();
		if (target == null)
			return;
		target.setModified(true);
		provider.fireChanged();
	}

	/** Selects the account's item in the audit, and shows it. */
	public void showAudit(MainWindow3 window, Account account) {
		selectMatching(account.getTargetName());
	}
}
