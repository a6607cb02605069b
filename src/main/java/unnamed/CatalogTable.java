package unnamed;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.table.TableModel;

/**
 * The table of a scenario's steps in an editor: one row at a time is chosen, and a click on a cell
 * of the row acts on that step (the editor's row listener).
 */
public class CatalogTable extends JTable {

	private static final long serialVersionUID = 1L;

	/**
	 * @param owner the editor the table is shown in
	 * @param model the rows
	 */
	public CatalogTable(Component owner, TableModel model) {
		super(model);
		setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setCellSelectionEnabled(true);
		getTableHeader().setReorderingAllowed(false);
	}
}
