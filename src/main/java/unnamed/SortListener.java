/*
 * Sorts the items through one window's controller on each action, then repaints a second window;
 * the command string is just kept for getCommand.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Orders the items of the store by their names.
 */
public class SortListener implements ActionListener {
	private final MainWindow3 owner;
	private final String command;
	private final MainWindow3 parent;

	public SortListener(MainWindow3 owner, String command, MainWindow3 parent) {
		this.owner = owner;
		this.command = command;
		this.parent = parent;
	}

	public String getCommand() {
		return command;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		// The sort goes through owner's controller, but the repaint goes to parent, which may be a
		// different window.
		owner.getController().sortItems();
		parent.repaint();
	}
}
