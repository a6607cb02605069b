package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * Event adapter that shows the popup menu on mouse release.
 * 
 * <h3>Behavior:</h3>
 * <ul>
 *   <li>Popup trigger → Show popup menu</li>
 *   <li>Popup trigger on unselected row → Select that row</li>
 *   <li>Popup trigger on selected row → Keep current selection</li>
 * </ul>
 * 
 */
class PopupTriggerListener extends MouseAdapter {
	/** The table that owns this listener. */
	private final JTable table;
	
	/** The popup menu to display. */
	private final JPopupMenu menu;

	/**
	 * Create a popup trigger listener.
	 * 
	 * @param table the table component
	 * @param menu the popup menu to show
	 */
	PopupTriggerListener(JTable table, JPopupMenu menu) {
		this.table = table;
		this.menu = menu;
	}

	/**
	 * Handle mouse release events.
	 * 
	 * On a popup trigger, selects the row under the cursor if it's not
	 * already selected, then shows the popup menu.
	 * 
	 * @param e the mouse event
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		if (e.isPopupTrigger()) {
			final int row = this
					.table.rowAtPoint(e.getPoint());
					final int column = this
							.table.columnAtPoint(e.getPoint());

					if (!this.table.isRowSelected(row)) {
						this.table.changeSelection(row, column, false, false);
					}
			showPopup(e);
		}
	}

	private void showPopup(MouseEvent e) {
		this.menu.show(e.getComponent(), e.getX(), e.getY());
	}
}
