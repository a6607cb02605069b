package unnamed;

import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;

/**
 * Marks the output folder changed when the user types in its field, and checks the fields again.
 */
public class OutputDirKeyListener extends KeyAdapter {
	private final SettingsDialog2 dialog;

	public OutputDirKeyListener(SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void keyReleased(KeyEvent e) {
		if (dialog.updating)
			return;
		dialog.dirty = true;
		dialog.outputDirChanged = true;
		dialog.refreshState();
	}
}
