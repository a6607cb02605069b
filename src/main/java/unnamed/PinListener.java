package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Pins the main window at its size, or frees it, as its pin button says.
 */
public class PinListener implements ActionListener {
	private final MainWindow3 owner;
	private final String command;

	public PinListener(MainWindow3 owner, String command) {
		this.owner = owner;
		this.command = command;
	}

	public String getCommand() {
		return command;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		boolean pinned = !owner.toggleButton.isSelected();
		owner.toggleButton.setSelected(pinned);
		owner.setResizable(!pinned);
	}
}
