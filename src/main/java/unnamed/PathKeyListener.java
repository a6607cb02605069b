package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Checks the path of a {@link FilePathPanel} again each time the user types in its field.
 */
class PathKeyListener extends KeyAdapter {
	private final FilePathPanel panel;

	PathKeyListener(FilePathPanel panel) {
		this.panel = panel;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		panel.updateState();
	}
}
