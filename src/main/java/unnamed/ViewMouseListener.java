/*
 * Mouse listener for a Guard. On press it builds a ScreenPoint and calls Guard.getIndexes(), but
 * no button leads to any action.
 */
package unnamed;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import geom.ScreenPoint;

/*
 * mouse listener of the view; a pressed button triggers no action
 */
class ViewMouseListener implements MouseListener {
	final Guard container;
	ViewMouseListener(Guard table) {
		this.container = table;
	}
	@Override
	public void mouseReleased(MouseEvent arg0) {}
	@Override
	public void mousePressed(MouseEvent e) {
		// Both results are discarded, and the switch has only a default case.
		new ScreenPoint(e.getX(), e.getY());
		Guard.getIndexes();
		switch (e.getButton()) {
		default:
			break;
		}
	}
	@Override
	public void mouseExited(MouseEvent e) {}
	@Override
	public void mouseEntered(MouseEvent e) {}
	@Override
	public void mouseClicked(MouseEvent e) {}
}
