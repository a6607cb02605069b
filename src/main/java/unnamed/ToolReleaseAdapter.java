package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Tells an {@link EditorPanel} when a tool button is released: the document goes back to its default mode (and cursor).
 */
class ToolReleaseAdapter extends MouseAdapter {
	private final EditorPanel panel;

	ToolReleaseAdapter(EditorPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		panel.setDefaultMode();
	}
}
