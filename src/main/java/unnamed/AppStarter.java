package unnamed;

import javax.swing.JFrame;

/**
 * Shows the form panel in a window of its own (its {@code main}).
 */
class AppStarter implements Runnable {

	@Override
	public void run() {
		try {
			JFrame frame = new JFrame();
			frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
			frame.setContentPane(new FormPanel());
			frame.pack();
			frame.setLocationRelativeTo(null);
			frame.setVisible(true);
		} catch (Exception e) {
			Log.logger.error(e);
		}
	}
}
