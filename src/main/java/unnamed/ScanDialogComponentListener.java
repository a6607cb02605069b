package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Sets the {@link ScanDialog}'s scan folder from the settings each time the dialog is shown.
 */
class ScanDialogComponentListener extends ComponentAdapter {
	final ScanDialog dialog;

	ScanDialogComponentListener(ScanDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentShown(ComponentEvent e) {
		dialog.reloadFromSettings();
	}
}
