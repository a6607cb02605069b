package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes a {@link MessageFrame}: the frame's own close operation (exit) then runs.
 */
class ExitButtonListener implements ActionListener {
	final MessageFrame frame;

	ExitButtonListener(MessageFrame frame) {
		this.frame = frame;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		frame.dispatchEvent(new java.awt.event.WindowEvent(frame, java.awt.event.WindowEvent.WINDOW_CLOSING));
	}
}
