package unnamed;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closes a window: when its close button is pressed, or when the user closes it.
 */
public class CloseListener extends WindowAdapter implements ActionListener {
	private final Window window;
	private final String command;

	public CloseListener(Window window) {
		this(window, null);
	}

	/**
	 * @param window  the window closed
	 * @param command the action command of the button that closes it
	 */
	public CloseListener(Window window, String command) {
		this.window = window;
		this.command = command;
	}

	public String getCommand() {
		return command;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		window.dispose();
	}

	@Override
	public void windowClosing(WindowEvent e) {
		window.dispose();
	}
}
