/*
 * A table whose model must be a ReportModel, the book tree of the report tab; the constructor
 * passes each argument unchanged to ModelTable.
 */
package unnamed;

import java.util.List;

/**
 * The table of the report tab: the books.
 */
@SuppressWarnings("serial")
public class ReportTable extends ModelTable {

	public ReportTable(ReportModel model, ItemTreeModel treeModel, String[] names, PropertyMap columnSettings, boolean active,
			int depth, PropertyMap attributes, PropertyMap fallback, List<PropertyMap> headers, PropertyMap settings) {
		// Passing a ReportModel where a model is expected keeps this table tied to books.
		super(model, treeModel, names, columnSettings, active, depth, attributes, fallback, headers, settings);
	}
}
