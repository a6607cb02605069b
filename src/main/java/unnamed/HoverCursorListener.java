package unnamed;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Mouse listener for cell hover cursor feedback.
 * 
 * Changes cursor to hand pointer on hover and resets to default on mouse
 * exit. A click opens the cell's file.
 */
class HoverCursorListener extends MouseAdapter {

	final CursorHolder owner;
	private final Cell cell;
	
	HoverCursorListener(CursorHolder owner, Cell cell) {
		this.owner = owner;
		this.cell = cell;
	}
	
	@Override
	public void mouseClicked(MouseEvent e) {
		DesktopUtil.open(cell.getFile());
	}
	
	@Override
	public void mouseEntered(MouseEvent e) {
		this.owner.component.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
	}
	
	@Override
	public void mouseExited(MouseEvent e) {
		this.owner.component.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
	}
}
