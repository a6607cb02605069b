package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Marks the cache folder changed when the user types in its field, and checks the fields again.
 */
public class CacheDirKeyListener extends KeyAdapter {
	private final SettingsDialog2 dialog;

	public CacheDirKeyListener(SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (dialog.updating)
			return;
		dialog.dirty = true;
		dialog.cacheDirChanged = true;
		dialog.refreshState();
	}
}
