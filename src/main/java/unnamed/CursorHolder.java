package unnamed;

import javax.swing.JComponent;
import javax.swing.JLabel;

/**
 * Shows a cell's file as a link: the hand cursor over it, and a click opens the file.
 */
class CursorHolder {
	/** The component that shows the link. */
	final JComponent component;

	CursorHolder(Cell cell) {
		component = new JLabel(cell.getFile().getName());
		component.addMouseListener(new HoverCursorListener(this, cell));
	}
}
