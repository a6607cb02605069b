package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Marks the settings changed when the user types in the working folder field, and checks the fields again.
 */
public class WorkDirKeyListener extends KeyAdapter {
	private final SettingsDialog2 dialog;

	public WorkDirKeyListener(SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (dialog.updating)
			return;
		dialog.dirty = true;
		dialog.refreshState();
	}
}
