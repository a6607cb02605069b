package unnamed;

/**
 * Shows the progress bar of the main window's tool bar (run on the event thread when a processing run
 * starts reporting).
 */
class ProgressShowUpdate implements Runnable {
	private final MainWindow window;

	ProgressShowUpdate(MainWindow window) {
		this.window = window;
	}

	@Override
	public void run() {
		window.progressDialog.setVisible(true);
	}
}
