/*
 * Shows the resources tab's FilesModel in a ModelTable, adding no behaviour of its own.
 */
package unnamed;

import java.util.List;

/**
 * The table of the resources tab.
 */
@SuppressWarnings("serial")
public class FilesTable extends ModelTable {

	/**
	 * Only the model's type is narrowed to FilesModel; the other nine arguments pass unchanged to
	 * ModelTable.
	 */
	public FilesTable(FilesModel model, ItemTreeModel treeModel, String[] names, PropertyMap columnSettings, boolean active,
			int depth, PropertyMap attributes, PropertyMap fallback, List<PropertyMap> headers, PropertyMap settings) {
		super(model, treeModel, names, columnSettings, active, depth, attributes, fallback, headers, settings);
	}
}
