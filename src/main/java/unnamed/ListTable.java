package unnamed;

import java.util.List;

/**
 * The table of the plan tab: the tasks.
 */
@SuppressWarnings("serial")
public class ListTable extends ModelTable {

	public ListTable(ScheduleModel model, ItemTreeModel treeModel, String[] names, PropertyMap columnSettings, boolean active,
			int depth, PropertyMap attributes, PropertyMap fallback, List<PropertyMap> headers, PropertyMap settings) {
		super(model, treeModel, names, columnSettings, active, depth, attributes, fallback, headers, settings);
	}

	/** Selects the tasks named as the entry is, and shows them. */
	public void showEntryItems(MainWindow3 window, Entry entry) {
		selectMatching(entry.getName());
	}
}
