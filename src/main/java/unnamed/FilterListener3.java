package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

/**
 * Selects the lines of the history that hold the text the user types, and shows them.
 */
public class FilterListener3 implements ActionListener {
	private final MainWindow3 owner;
	private final String command;
	private final MainWindow3 parent;

	public FilterListener3(MainWindow3 owner, String command, MainWindow3 parent) {
		this.owner = owner;
		this.command = command;
		this.parent = parent;
	}

	public String getCommand() {
		return command;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		String text = JOptionPane.showInputDialog(parent, Messages.get("Filter"));
		if (text == null)
			return;
		owner.getHistoryTable().selectMatching(text);
	}
}
