package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the {@link PasswordDialog} by its window's frame is a cancel: the password typed is cleared.
 */
class DialogWindowListener3 extends WindowAdapter {
	final PasswordDialog dialog;

	DialogWindowListener3(PasswordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		dialog.passwordField.setText("");
		dialog.closeDialog();
	}
}
