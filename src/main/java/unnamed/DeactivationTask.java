package unnamed;

import javax.swing.SwingWorker;

/**
 * Gives the licence of the {@link LicenseDialog} back to the licence server (so that it can be used on
 * another machine), away from the event thread, and shows the result in the dialog when it is done.
 */
class DeactivationTask extends SwingWorker<Boolean, Void> {
	final LicenseDialog dialog;

	DeactivationTask(LicenseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	protected Boolean doInBackground() {
		return dialog.licenseManager.deactivate();
	}

	@Override
	protected void done() {
		boolean ok;
		try {
			ok = get();
		} catch (Exception e) {
			Log.logger.error("deactivation failed: " + Log.describe(e));
			ok = false;
		}
		LicenseDialog.changed |= ok;
		dialog.statusLabel.setText(ok ? " " : dialog.licenseManager.getErrorMessage());
		dialog.checkButton.setEnabled(!dialog.licenseManager.isOfflineOnly());
		dialog.refresh();
	}
}
