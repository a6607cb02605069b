package unnamed;

import java.awt.Window;

/**
 * Opens a {@link RecordFrame} on the event thread (its {@code main}): the conditions of a new entity, in the
 * program's main window when it is open.
 */
class AppLauncher implements Runnable {

	@Override
	public void run() {
		try {
			Window window = AppContext.getInstance().getMainWindow();
			if (!(window instanceof MainWindow3)) {
				Log.logger.error("no main window to open the conditions of an entity in");
				return;
			}
			RecordFrame frame = new RecordFrame("", (MainWindow3) window, new Account(new Entity("", null)));
			frame.initComponents();
			frame.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(Log.stackTrace(e));
		}
	}
}
