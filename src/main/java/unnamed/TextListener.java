package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * Shows a help text over a window when its help button is pressed: the text given, or, when that is empty,
 * the button's own tool tip.
 */
class TextListener implements ActionListener {
	private final Component owner;
	private final String text;

	TextListener(Component owner, String text) {
		this.owner = owner;
		this.text = text;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String shown = text;
		if ((shown == null || shown.isEmpty()) && e.getSource() instanceof JComponent) {
			shown = ((JComponent) e.getSource()).getToolTipText();
		}
		if (shown == null || shown.isEmpty()) {
			return;
		}
		JOptionPane.showMessageDialog(owner, shown);
	}
}
