package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The check box of an edition's column in the {@link ColumnExportFrame}: ticking it shows the column,
 * clearing it hides the column.
 */
class ColumnToggleListener implements ActionListener {
	final ColumnExportFrame owner;
	private final int columnIndex;

	/**
	 * @param owner       the frame
	 * @param columnIndex the index of the column that the check box shows or hides
	 */
	ColumnToggleListener(ColumnExportFrame owner, int columnIndex) {
		this.owner = owner;
		this.columnIndex = columnIndex;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		owner.setColumnWidth(columnIndex, 70, 100);
	}
}
