package unnamed;

import javax.swing.SwingWorker;

/**
 * Activates the licence of the {@link LicenseDialog} with the licence server, away from the event
 * thread, and shows the result in the dialog when it is done.
 */
class ActivationTask extends SwingWorker<Boolean, Void> {
	final LicenseDialog dialog;

	ActivationTask(LicenseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	protected Boolean doInBackground() {
		return dialog.licenseManager.activate();
	}

	@Override
	protected void done() {
		boolean ok;
		try {
			ok = get();
		} catch (Exception e) {
			Log.logger.error("activation failed: " + Log.describe(e));
			ok = false;
		}
		LicenseDialog.changed |= ok;
		dialog.statusLabel.setText(ok ? " " : dialog.licenseManager.getErrorMessage());
		dialog.checkButton.setEnabled(!dialog.licenseManager.isOfflineOnly());
		dialog.refresh();
	}
}
