package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

class RightClickSelectListener extends MouseAdapter {
    final ModelDialog menuHandler;
    private final JTable t;

    RightClickSelectListener(ModelDialog menuHandler, JTable t) {
        this.menuHandler = menuHandler;
        this.t = t;
    }

    @Override
    public void mousePressed(MouseEvent e) {
        TimerControl ws = MainWindow2.getInstance().getStatusView();
        if (SwingUtilities.isRightMouseButton(e) && (!ws.isLocked())) {
            int row = this.t.rowAtPoint(e.getPoint());
            if (row >= 0 && row < this.t.getRowCount()) {
                this.t.setRowSelectionInterval(row, row);
                this.menuHandler.showContextMenu(e);
            }
        }
    }
}
