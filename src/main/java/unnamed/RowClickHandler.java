package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.JOptionPane;

/**
 * Removes a condition from a {@link RecordFrame}: a click with the right button on its row asks whether to, then
 * takes the row from the table and the condition from the frame's entity.
 */
class RowClickHandler extends MouseAdapter {
	private final RecordFrame frame;

	RowClickHandler(RecordFrame frame) {
		this.frame = frame;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (e.getButton() != MouseEvent.BUTTON3)
			return;
		int row = frame.table.rowAtPoint(e.getPoint());
		if (row < 0)
			return;
		frame.table.setRowSelectionInterval(row, row);
		int index = frame.table.convertRowIndexToModel(row);
		Object id = frame.tableModel.getValueAt(index, 0);
		Object text = frame.tableModel.getValueAt(index, 1);
		int answer = JOptionPane.showConfirmDialog(frame, text != null ? text : id, frame.getTitle(),
				JOptionPane.YES_NO_OPTION);
		if (answer != JOptionPane.YES_OPTION)
			return;
		frame.tableModel.removeRow(index);
		if (frame.schedule == null)
			return;
		for (Iterator<Condition> it = frame.schedule.getConditions().iterator(); it.hasNext();) {
			if (String.valueOf(id).equals(it.next().getId())) {
				it.remove();
				break;
			}
		}
	}
}
