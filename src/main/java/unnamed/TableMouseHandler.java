package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;

/**
 * The mouse listener of a {@link PageLinkDialog}'s table of linked pages: a right click on a row asks whether
 * to take the page off, and takes the row and the page away when the user agrees.
 */
class TableMouseHandler extends MouseAdapter {
	private final PageLinkDialog dialog;

	/** @param dialog the dialog whose table is listened to */
	TableMouseHandler(PageLinkDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (e.getButton() != MouseEvent.BUTTON3)
			return;
		int row = dialog.pageTable.rowAtPoint(e.getPoint());
		if (row < 0)
			return;
		dialog.pageTable.setRowSelectionInterval(row, row);
		int index = dialog.pageTable.convertRowIndexToModel(row);
		Object title = dialog.tableModel.getValueAt(index, 1);
		int answer = JOptionPane.showConfirmDialog(dialog, title, dialog.getTitle(), JOptionPane.YES_NO_OPTION);
		if (answer != JOptionPane.YES_OPTION)
			return;
		dialog.tableModel.removeRow(index);
		if (index < dialog.pages.size())
			dialog.pages.remove(index);
	}
}
