package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * The program's browser window: the frame that web pages are shown in, one at a time, and the
 * listener that closes it.
 */
final class WindowManager {
	private static JFrame frame;

	private static final WindowListener listener = new WindowAdapter() {
		@Override
		public void windowClosing(WindowEvent e) {
			close();
		}
	};

	private WindowManager() {
	}

	/** Closes the browser window, if one is open. */
	private static synchronized void close() {
		if (frame != null) {
			frame.setVisible(false);
			frame.dispose();
			frame = null;
		}
	}

	/**
	 * @return a new browser window, closing the one open; the caller fills and shows it, and it
	 *         closes through {@link #getListener()}
	 */
	static synchronized JFrame createFrame() {
		close();
		frame = new JFrame();
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.addWindowListener(listener);
		frame.setSize(750, 500);
		return frame;
	}

	/** @return the listener that closes the browser window (its event may be null) */
	static WindowListener getListener() {
		return listener;
	}
}
