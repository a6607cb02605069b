package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Listens to the path field of the {@link ImportDialog}: each key typed there enables the import button
 * when the path names an existing file, and disables it otherwise.
 */
class PathFieldKeyListener extends KeyAdapter {
	private final ImportDialog dialog;

	PathFieldKeyListener(ImportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		dialog.updateImportButton();
	}
}
