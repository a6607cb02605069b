package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Asks the settings dialog to close when the user closes its window: changes not applied are offered to be
 * saved first.
 */
public class SettingsWindowListener extends WindowAdapter {
	private final SettingsDialog2 dialog;

	public SettingsWindowListener(SettingsDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.onCloseRequested();
	}
}
