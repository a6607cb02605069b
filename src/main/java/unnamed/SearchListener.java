/*
 * Asks the user for text, then walks the controller's items in order and selects the first whose
 * name holds it in the detail table. With no match, the status bar reports the text; cancelling or
 * entering nothing does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Finds the first item whose name holds the text the user types, and shows it in the detail tab.
 */
public class SearchListener implements ActionListener {
	private final MainWindow3 owner;
	private final String command;
	private final MainWindow3 parent;

	public SearchListener(MainWindow3 owner, String command, MainWindow3 parent) {
		this.owner = owner;
		this.command = command;
		this.parent = parent;
	}

	public String getCommand() {
		return command;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String text = JOptionPane.showInputDialog(parent, Messages.get("Search"));
		if (text == null || text.isEmpty())
			return;
		for (Project item : owner.getController().getItems()) {
			// The match is case-sensitive, and the loop returns at the first hit, so later matches
			// are never shown.
			if (String.valueOf(item.getName()).contains(text)) {
				owner.getDetailTable().selectNodeForItem(owner, item);
				return;
			}
		}
		StatusBar.getInstance().setStatus(Messages.get("Not found") + ": " + text);
	}
}
