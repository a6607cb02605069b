package unnamed;

import java.awt.Component;

import javax.swing.table.DefaultTableModel;

/**
 * The rows of an editor's item table: the editor changes them (it adds, removes and renumbers rows);
 * the user does not type into the cells.
 */
public class ItemTableModel extends DefaultTableModel {

	private static final long serialVersionUID = 1L;

	/**
	 * @param owner   the editor whose table it is
	 * @param rows    the first rows, or null for none
	 * @param columns the column headers
	 */
	public ItemTableModel(Component owner, Object[][] rows, Object[] columns) {
		super(rows, columns);
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
