package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * The table of a {@link ProfileView}: a group's entries, one row each. A click chooses one cell, which the
 * view's row listener acts on.
 */
class ResultTable extends JTable {
	private static final long serialVersionUID = 1L;

	/**
	 * @param owner the window that shows the table
	 * @param model the rows
	 */
	ResultTable(Component owner, TableModel model) {
		super(model);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setCellSelectionEnabled(true);
		getTableHeader().setReorderingAllowed(false);
	}
}
