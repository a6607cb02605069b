package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;

/**
 * Shows a {@link KeyframeListPanel}'s panel of time and position values while its check box is selected, and
 * takes it away when the box is cleared.
 */
class ToggleListener implements ActionListener {
	private final KeyframeListPanel panel;

	/** @param panel the panel whose action panel is shown and hidden */
	ToggleListener(KeyframeListPanel panel) {
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean shown = ((AbstractButton) e.getSource()).isSelected();
		if (shown && panel.actionPanel.getParent() != panel)
			panel.add(panel.actionPanel);
		else if (!shown)
			panel.remove(panel.actionPanel);
		panel.revalidate();
		panel.repaint(50);
	}
}
