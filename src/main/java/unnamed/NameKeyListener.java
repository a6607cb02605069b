package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Checks the project dialog's name field again each time the user types in it.
 */
class NameKeyListener extends KeyAdapter {
	private final ProjectDialog owner;

	NameKeyListener(ProjectDialog owner) {
		this.owner = owner;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		owner.validateSelection();
	}
}
