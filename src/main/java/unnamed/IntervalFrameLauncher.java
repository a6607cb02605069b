package unnamed;

import java.util.HashMap;

/**
 * Opens an {@link IntervalFrame} on the event thread, for a view manager of its own that refreshes each
 * second.
 */
class IntervalFrameLauncher implements Runnable {

	@Override
	public void run() {
		try {
			IntervalFrame frame = new ViewManager(1000L, new HashMap<>(), new HashMap<>()).getDialog();
			frame.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
