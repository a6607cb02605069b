package unnamed;

import org.jdesktop.swingx.JXTreeTable;

/**
 * Tree table of a {@link TreeTableDialog}: shows a {@link CheckTreeModel} without its root, all rows expanded.
 */
@SuppressWarnings("serial")
public class ExpandableTreeTable extends JXTreeTable {

	/** the dialog that shows this table */
	final TreeTableDialog dialog;

	public ExpandableTreeTable(TreeTableDialog dialog, CheckTreeModel model) {
		super(model);
		this.dialog = dialog;
		setRootVisible(false);
		setShowsRootHandles(true);
		expandAll();
	}
}
