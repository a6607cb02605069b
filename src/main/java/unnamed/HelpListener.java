/*
 * Shows a message dialog over the main window with that window's status text, titled with the
 * program's title; the command string it is built with is only kept and returned.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Shows the help of the main window's tab in front.
 */
public class HelpListener implements ActionListener {
	private final MainWindow3 owner;
	private final String command;

	public HelpListener(MainWindow3 owner, String command) {
		this.owner = owner;
		this.command = command;
	}

	public String getCommand() {
		return command;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The call blocks until the user closes the dialog.
		JOptionPane.showMessageDialog(owner, owner.buildStatusText(), MainWindow3.appTitle,
				JOptionPane.INFORMATION_MESSAGE);
	}
}
