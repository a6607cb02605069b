package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * The table of a route editor's entries: one row is selected at a time, the cell the user clicked tells the
 * editor what to do with the entry.
 */
class RouteTable extends JTable {
	private static final long serialVersionUID = 1L;

	private final RouteEditorFrame editor;

	RouteTable(RouteEditorFrame editor, TableModel model) {
		super(model);
		this.editor = editor;
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setCellSelectionEnabled(true);
		setFillsViewportHeight(true);
		getTableHeader().setReorderingAllowed(false);
	}

	RouteEditorFrame getEditor() {
		return editor;
	}
}
