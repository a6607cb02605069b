/*
 * On a right-button press, selects the table row under the pointer and then asks the dialog to
 * show its context menu, so the menu acts on that row.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

class RightClickSelectListener extends MouseAdapter {
    final ModelDialog menuHandler;
    private final JTable table;

    RightClickSelectListener(ModelDialog menuHandler, JTable table) {
        this.menuHandler = menuHandler;
        this.table = table;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        TimerControl ws = MainWindow2.getInstance().getStatusView();
        if (SwingUtilities.isRightMouseButton(e) && (!ws.isLocked())) {
            int row = this.table.rowAtPoint(e.getPoint());
            // rowAtPoint returns -1 outside any row, so presses on empty table area do nothing.
            if (row >= 0 && row < this.table.getRowCount()) {
                this.table.setRowSelectionInterval(row, row);
                this.menuHandler.showContextMenu(e);
            }
        }
    }
}
