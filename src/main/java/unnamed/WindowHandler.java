package unnamed;

import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * A dialog's window listener: when the dialog is closed by its frame, it leaves the program's list of open
 * windows (closing by the frame disposes the window without going through its {@code setVisible(false)}).
 */
public class WindowHandler extends WindowAdapter {
	private final Window window;

	public WindowHandler(Window window) {
		this.window = window;
	}

	@Override
	public void windowClosed(WindowEvent e) {
		AppSession.getWindowTracker().remove(window);
	}
}
