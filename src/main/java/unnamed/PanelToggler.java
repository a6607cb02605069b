package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JPanel;

/**
 * Shows a {@link RecordFrame}'s panel of start and end times while its check box is selected (a condition that
 * holds between two times), and takes it away when the box is cleared (a condition that holds at any time).
 */
class PanelToggler implements ActionListener {
	private final RecordFrame frame;
	private final JPanel panel;

	/**
	 * @param frame the window
	 * @param panel the panel of start and end times
	 */
	PanelToggler(RecordFrame frame, JPanel panel) {
		this.frame = frame;
		this.panel = panel;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean shown = ((AbstractButton) e.getSource()).isSelected();
		if (shown && panel.getParent() != frame.pickerPanel) {
			frame.pickerPanel.add(panel);
		} else if (!shown) {
			frame.pickerPanel.remove(panel);
		}
		frame.pickerPanel.revalidate();
		frame.pickerPanel.repaint(50);
	}
}
