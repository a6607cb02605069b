package unnamed;

/**
 * Sets the main window's progress bar to the percentage a processing run reported (run on the event thread).
 */
class ProgressValueUpdate implements Runnable {
	private final MainWindow window;
	private final int percent;

	/**
	 * @param percent how far the run is, 0..100
	 */
	ProgressValueUpdate(MainWindow window, int percent) {
		this.window = window;
		this.percent = percent;
	}

	@Override
	public void run() {
		window.progressDialog.getProgressBar().setValue(Math.max(0, Math.min(100, percent)));
	}
}
