package unnamed;

import javax.swing.JPanel;

/**
 * A panel that holds one selected object; a press of the mouse on it clears the selection.
 */
class SelectionTarget extends JPanel {
	private static final long serialVersionUID = 1L;
	/** The selected object, or null. */
	Object selection;

	SelectionTarget() {
		addMouseListener(new PressDeselectListener(this));
	}

	void select(Object selection) {
		this.selection = selection;
		repaint();
	}

	void clearSelection() {
		select(null);
	}
}
