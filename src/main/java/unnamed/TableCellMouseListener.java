/*
 * Handles mouse presses on an OverviewFrame's table. A right press always proceeds, a left press
 * only when Guard.getIndexes() returns null, and other buttons are ignored. Column 0 holds an id,
 * column 1 an object name and column 2 a scenario name. Each is resolved through the frame's
 * controller or maps, giving a ContextMenu for columns 0 and 1 and a new Guard window for column
 * 2.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import geom.ScreenPoint;

/*
 * listener class that acts on each cell being clicked
 */
class TableCellMouseListener implements MouseListener {
	final OverviewFrame container;
	TableCellMouseListener(OverviewFrame table) {
		this.container = table;
	}
	@Override
	public void mouseReleased(MouseEvent arg0) {}
	@Override
	public void mousePressed(MouseEvent e) {
		int[] prevPtr = Guard.getIndexes();
		ScreenPoint p = new ScreenPoint(e.getX(), e.getY());
		switch (e.getButton()) {
		case MouseEvent.BUTTON1:
			if (prevPtr == null) break;
			return;
		case MouseEvent.BUTTON3:
			break;
		default:
			return;
		}
		int r = this.container.table.getSelectedRow();
		int c = this.container.table.getSelectedColumn();
		//this case dynamically finds the source object of the selected cell
		if (c == 0) {
			// The cell must hold an Integer; it is turned into decimal text for findItem, so 7
			// becomes "7".
			int eId = (int) this.container.table.getValueAt(r, c);
			Item4 evt = this.container.controller.findItem(eId + "");
			// The menu is anchored to the table at the press point.
			new ContextMenu(this.container.table, evt, (int)p.x, (int)p.y).display();
			if (prevPtr != null) return;
		}
		if (c == 1) {
			String eName = (String) this.container.table.getValueAt(r, c);
			Editable evt = this.container.objectsByName.get(eName);
			new ContextMenu(this.container.table, evt, (int)p.x, (int)p.y).display();
			if (prevPtr != null) return;
		}
		if (c == 2) {
			String sName = (String) this.container.table.getValueAt(r, c);
			Catalog2 sce = this.container.scenariosByName.get(sName);
			// Every press on column 2 opens a separate Guard window for the model and the scenario
			// found by name.
			new Guard(this.container.model, sce).setVisible(true);
		}
	}
	@Override
	public void mouseExited(MouseEvent e) {}
	@Override
	public void mouseEntered(MouseEvent e) {}
	@Override
	public void mouseClicked(MouseEvent e) {}
}
