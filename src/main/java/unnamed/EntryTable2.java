package unnamed;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * The table of an {@link EntryListFrame}: the entries of a group, one row each. A row is selected at a time;
 * the cells are read, not edited.
 */
class EntryTable2 extends JTable {
	private static final long serialVersionUID = 1L;

	private final EntryListFrame frame;

	/**
	 * @param frame the window that shows the table
	 * @param model the rows
	 */
	EntryTable2(EntryListFrame frame, TableModel model) {
		super(model);
		this.frame = frame;
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setFillsViewportHeight(true);
		getTableHeader().setReorderingAllowed(false);
	}

	/** @return the window that shows the table */
	EntryListFrame getFrame() {
		return frame;
	}
}
