package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Tells an {@link EditorPanel} when a tool button is pressed: the document's canvas shows the wait cursor while the tool works.
 */
class ToolPressAdapter extends MouseAdapter {
	private final EditorPanel panel;

	ToolPressAdapter(EditorPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		panel.showWaitCursor();
	}
}
