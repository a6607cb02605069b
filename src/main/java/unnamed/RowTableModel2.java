package unnamed;

import javax.swing.table.DefaultTableModel;

/**
 * The rows of a {@link RecordEditorDialog}'s table: a name, where the row puts the curve, and a check box
 * that tells whether the row counts. Only the check box is edited in place.
 */
class RowTableModel2 extends DefaultTableModel {
	private static final long serialVersionUID = 1L;
	/** The column of the check box. */
	static final int CHECK_COLUMN = 2;

	private final RecordEditorDialog dialog;

	/**
	 * @param dialog  the dialog that shows the table
	 * @param rows    the first rows, may be null
	 * @param columns the column names
	 */
	RowTableModel2(RecordEditorDialog dialog, Object[][] rows, Object[] columns) {
		super(rows, columns);
		this.dialog = dialog;
	}

	RecordEditorDialog getDialog() {
		return dialog;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return column == CHECK_COLUMN ? Boolean.class : Object.class;
	}

	@Override
	public boolean isCellEditable(int row, int column) {
		return column == CHECK_COLUMN;
	}
}
