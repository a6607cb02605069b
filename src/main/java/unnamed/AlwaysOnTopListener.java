package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Keeps the main window above the others, or lets it go, as its tool bar box says.
 */
public class AlwaysOnTopListener implements ActionListener {
	private final MainWindow3 owner;
	private final String command;
	private final MainWindow3 parent;

	public AlwaysOnTopListener(MainWindow3 owner, String command, MainWindow3 parent) {
		this.owner = owner;
		this.command = command;
		this.parent = parent;
	}

	public String getCommand() {
		return command;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean onTop = !owner.isAlwaysOnTop();
		owner.setAlwaysOnTop(onTop);
		if (parent.alwaysOnTopBox != null)
			parent.alwaysOnTopBox.setSelected(onTop);
	}
}
