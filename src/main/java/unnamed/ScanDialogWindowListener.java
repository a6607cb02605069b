package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the {@link ScanDialog} by its window's frame does what its Escape key does: it asks to keep or
 * drop unsaved changes, then closes.
 */
class ScanDialogWindowListener extends WindowAdapter {
	final ScanDialog dialog;

	ScanDialogWindowListener(ScanDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.closeDialog();
	}
}
