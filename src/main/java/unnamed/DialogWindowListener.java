package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Hides a dialog through its own {@code setVisible} when the user closes its window, so that it lets
 * go of what it registered when it was shown.
 */
class DialogWindowListener extends WindowAdapter {
	final Window owner;

	DialogWindowListener(Window owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		owner.setVisible(false);
	}
}
