package unnamed;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * The extra button of a {@link BaseDialog}: shows the dialog's help text, the button's tool tip
 * (the dialog's {@link BaseDialog#buildTitle() title line}), headed by the given text or the
 * dialog's title.
 */
class ActionCommandListener implements ActionListener {
	private final Frame owner;
	private final String heading;

	ActionCommandListener(Frame owner, String heading) {
		this.owner = owner;
		this.heading = heading;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		String text = source instanceof JComponent ? ((JComponent) source).getToolTipText() : null;
		String title = heading == null || heading.isEmpty() ? owner.getTitle() : heading;
		JOptionPane.showMessageDialog(owner, text != null ? text : title, title, JOptionPane.INFORMATION_MESSAGE);
	}
}
