/*
 * Asks for confirmation in a yes/no dialog over the parent window, then clears the owner's
 * controller and repaints the parent.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Removes every item of the store, when the user confirms it.
 */
public class ClearListener implements ActionListener {
	private final MainWindow3 owner;
	private final String command;
	private final MainWindow3 parent;

	public ClearListener(MainWindow3 owner, String command, MainWindow3 parent) {
		this.owner = owner;
		this.command = command;
		this.parent = parent;
	}

	public String getCommand() {
		return command;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// Closing the dialog or choosing no both count as refusal, so nothing is cleared.
		if (JOptionPane.showConfirmDialog(parent, Messages.get("Remove all items?"), "",
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		owner.getController().clear();
		parent.repaint();
	}
}
