package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing a dialog by its window's frame does what its close button does.
 */
class WindowCloseListener extends WindowAdapter {
	private final Runnable close;

	/** @param dialog the licence dialog: closing it is {@link LicenseDialog#closeDialog()} */
	WindowCloseListener(LicenseDialog dialog) {
		this.close = dialog::closeDialog;
	}

	/** @param dialog the key dialog: closing it is {@link KeyEntryDialog#cancel()} */
	WindowCloseListener(KeyEntryDialog dialog) {
		this.close = dialog::cancel;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		close.run();
	}
}
