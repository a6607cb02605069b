package unnamed;

/**
 * Turns the main window's progress bar from busy to counting (run on the event thread when a processing
 * run reports how far it is).
 */
class ProgressModeUpdate implements Runnable {
	private final MainWindow window;

	ProgressModeUpdate(MainWindow window) {
		this.window = window;
	}

	@Override
	public void run() {
		window.progressDialog.setBusy(false);
	}
}
