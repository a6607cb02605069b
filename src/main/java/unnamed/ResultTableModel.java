package unnamed;

import java.awt.Component;

import javax.swing.table.DefaultTableModel;

/**
 * The rows of a panel's result table. A column shows its values with the class of the first value it holds
 * (check boxes for booleans); the cells are not edited in place.
 */
class ResultTableModel extends DefaultTableModel {
	private static final long serialVersionUID = 1L;

	private final Component owner;

	/**
	 * @param owner   the panel that shows the table
	 * @param data    the first rows, may be null
	 * @param columns the column names
	 */
	ResultTableModel(Component owner, Object[][] data, Object[] columns) {
		super(data, columns);
		this.owner = owner;
	}

	Component getOwner() {
		return owner;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		for (int row = 0; row < getRowCount(); row++) {
			Object value = getValueAt(row, column);
			if (value != null)
				return value.getClass();
		}
		return Object.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return false;
	}
}
