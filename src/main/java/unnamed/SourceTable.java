/*
 * Adds no members beyond one constructor, which hands all ten arguments unchanged to ModelTable,
 * so the table behaves exactly as a ModelTable.
 */
package unnamed;

import java.util.List;

/**
 * The table of the files tab.
 */
@SuppressWarnings("serial")
public class SourceTable extends ModelTable {

	public SourceTable(FileSystemModel model, ItemTreeModel treeModel, String[] names, PropertyMap columnSettings, boolean active,
			int depth, PropertyMap attributes, PropertyMap fallback, List<PropertyMap> headers, PropertyMap settings) {
		super(model, treeModel, names, columnSettings, active, depth, attributes, fallback, headers, settings);
	}
}
