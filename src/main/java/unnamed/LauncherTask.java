/*
 * Opens an empty visible frame, then shows an OptionsDialog2 on it; any exception is only logged
 * at debug level.
 */
package unnamed;

import javax.swing.JFrame;

/**
 * 实现演示
 */
class LauncherTask implements Runnable {

	@Override
	public void run() {
		try {
			JFrame frame = new JFrame();
			frame.setVisible(true);
			OptionsDialog2 dialog = new OptionsDialog2(frame);
			dialog.setVisible(true);
		} catch (Exception e) {
			Log.logger.debug(Log.describe(e));
		}
	}

}
