package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The row listener of an {@link ItemDialog}'s table: a double click on a row takes that entry off the
 * dialog's list.
 */
class TableMouseListener extends MouseAdapter {
	private final ItemDialog dialog;

	TableMouseListener(ItemDialog dialog) {
		this.dialog = dialog;
	}

	/** A {@link ConfigDialog}'s: a double click on a row accepts that file, when the dialog asks for one. */
	private ConfigDialog configDialog;

	TableMouseListener(ConfigDialog dialog) {
		this.dialog = null;
		this.configDialog = dialog;
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.getClickCount() < 2)
			return;
		if (configDialog != null) {
			if (configDialog.hasSelection() && configDialog.getResult() != null)
				configDialog.accept();
			return;
		}
		int row = dialog.table.rowAtPoint(e.getPoint());
		if (row < 0 || row >= dialog.entries.size())
			return;
		int modelRow = dialog.table.convertRowIndexToModel(row);
		dialog.entries.remove(modelRow);
		dialog.tableModel.removeRow(modelRow);
	}
}
