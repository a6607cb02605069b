package unnamed;

import java.awt.Component;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * The part of the program that tells the user the outcome of work done in the background, over
 * the program's window.
 */
class ListHost {
	private final Component owner;

	/** @param owner the window the messages are shown over, or null */
	ListHost(Component owner) {
		this.owner = owner;
	}

	/** Shows {@code message} to the user (and logs it). */
	void showMessage(String message) {
		Log.logger.info(message);
		if (GraphicsEnvironment.isHeadless())
			return;
		SwingUtilities.invokeLater(() -> JOptionPane.showMessageDialog(owner, message));
	}
}
