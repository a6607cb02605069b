package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * The rows of a route editor's table, one for each entry of the route. The cells are not edited in place:
 * the editor's mouse listener changes a duration or deletes an entry.
 */
class RouteTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;

	private final RouteEditorFrame editor;

	/**
	 * @param editor  the editor that shows the table
	 * @param data    the first rows, may be null
	 * @param columns the column names
	 */
	RouteTableModel(RouteEditorFrame editor, Object[][] data, Object[] columns) {
		super(data, columns);
		this.editor = editor;
	}

	RouteEditorFrame getEditor() {
		return editor;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
