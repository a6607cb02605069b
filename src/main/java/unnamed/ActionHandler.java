package unnamed;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.JOptionPane;

/**
 * The action of a window's help button: shows the help that the button carries as its tool tip (the window's
 * description, see {@link ButtonFactory}) in a message over the window.
 */
class ActionHandler implements ActionListener {
	private final Component owner;
	private final String title;

	/**
	 * @param owner the window the help is shown over
	 * @param title the title of the message, may be empty
	 */
	ActionHandler(Component owner, String title) {
		this.owner = owner;
		this.title = title;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		Object source = e.getSource();
		String help = source instanceof JComponent ? ((JComponent) source).getToolTipText() : null;
		if (help == null || help.isEmpty())
			return;
		JOptionPane.showMessageDialog(owner, help, title, JOptionPane.INFORMATION_MESSAGE);
	}
}
