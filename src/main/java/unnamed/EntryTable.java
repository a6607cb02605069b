package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * The table of a window's entries (a {@link RecordFrame}'s conditions, an item dialog's entries): one row each,
 * a row selected at a time, the columns kept in their order.
 */
class EntryTable extends JTable {
	private static final long serialVersionUID = 1L;

	private final Component owner;

	/**
	 * @param owner the window that shows the table
	 * @param model the rows
	 */
	EntryTable(Component owner, TableModel model) {
		super(model);
		this.owner = owner;
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setFillsViewportHeight(true);
		getTableHeader().setReorderingAllowed(false);
	}

	/** @return the window that shows the table */
	Component getOwner() {
		return owner;
	}
}
