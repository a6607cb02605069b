package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Tells an {@link EditorPanel} when the mouse comes over a tool button: the document goes back to its default mode.
 */
class ToolHoverAdapter extends MouseAdapter {
	private final EditorPanel panel;

	ToolHoverAdapter(EditorPanel panel) {
		this.panel = panel;
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		panel.setDefaultMode();
	}
}
