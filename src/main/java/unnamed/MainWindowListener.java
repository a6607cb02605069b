package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the main window puts its structure panels out of use and hides it ({@link MainWindow#setPanelsVisible}).
 */
class MainWindowListener extends WindowAdapter {
	private final MainWindow window;

	MainWindowListener(MainWindow window) {
		this.window = window;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		window.setPanelsVisible(false);
	}
}
