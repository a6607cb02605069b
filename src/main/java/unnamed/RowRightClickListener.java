package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Mouse listener for right-click context menu in record rows.
 * 
 * Detects right-click events on table rows and selects the row and shows the
 * context menu, unless the view manager reports the idle state.
 * 
 */
class RowRightClickListener extends MouseAdapter {
	/** Reference back to the parent RecordEditorDialog. */
	final RecordEditorDialog owner;
	private final JTable table;
	
	/**
	 * Create a right-click listener for a table.
	 * 
	 * @param owner the RecordEditorDialog instance
	 * @param table the table to monitor for right clicks
	 */
	RowRightClickListener(RecordEditorDialog owner, JTable table) {
		this.owner = owner;
		this.table = table;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		final ViewManager viewManager = 
				MainWindow3.getInstance().getTracker();
		
		if(SwingUtilities.isRightMouseButton(e) && !viewManager.isIdle()) {
			int r = this.table.rowAtPoint(e.getPoint());
			if (r >= 0 && r < this.table.getRowCount()) {
				this.table.setRowSelectionInterval(r, r);
			
				this.owner.showContextMenu(e);
			}
		}
	}
}
