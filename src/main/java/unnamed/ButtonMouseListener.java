package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * The eye button of the {@link PasswordDialog}: while it is held down the password is shown in plain
 * text, and hidden again when it is let go.
 */
class ButtonMouseListener extends MouseAdapter {
	final PasswordDialog dialog;
	private char echoChar;

	ButtonMouseListener(PasswordDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void mousePressed(MouseEvent e) {
		echoChar = dialog.passwordField.getEchoChar();
		dialog.passwordField.setEchoChar((char) 0);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (echoChar != 0)
			dialog.passwordField.setEchoChar(echoChar);
	}
}
