package unnamed;

import java.util.List;

/**
 * Shows the newest line of the processing run's report on the main window's progress bar (run on the event
 * thread when a run starts reporting).
 */
class ProgressMessageUpdate implements Runnable {
	private final MainWindow window;

	ProgressMessageUpdate(MainWindow window) {
		this.window = window;
	}

	@Override
	public void run() {
		List<ReadOptions.Entry> entries = window.log.getEntries();
		window.progressDialog.setMessage(entries.isEmpty() ? "" : entries.get(entries.size() - 1).toString());
	}
}
