package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Tells an {@link EditorPanel} when the mouse leaves a tool button: the document goes back to its default mode.
 */
class ToolExitAdapter extends MouseAdapter {
	private final EditorPanel panel;

	ToolExitAdapter(EditorPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mouseExited(MouseEvent e) {
		panel.setDefaultMode();
	}
}
