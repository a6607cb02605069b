/*
 * A table over a FilterModel that adds no state or behaviour of its own and hands each constructor
 * argument unchanged to ModelTable.
 */
package unnamed;

import java.util.List;

/**
 * The table of the items tab.
 */
@SuppressWarnings("serial")
public class RecordTable extends ModelTable {

	public RecordTable(FilterModel model, ItemTreeModel treeModel, String[] names, PropertyMap columnSettings, boolean active,
			int depth, PropertyMap attributes, PropertyMap fallback, List<PropertyMap> headers, PropertyMap settings) {
		// The argument order must match ModelTable's constructor.
		super(model, treeModel, names, columnSettings, active, depth, attributes, fallback, headers, settings);
	}
}
