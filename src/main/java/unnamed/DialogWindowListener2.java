package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;

/**
 * Closes a {@link DatePickerDialog} through its option pane when the user closes its window, so the
 * dialog ends the same way as when a button is chosen: not accepted.
 */
class DialogWindowListener2 extends WindowAdapter {
	final DatePickerDialog owner;

	DialogWindowListener2(DatePickerDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		owner.getOptionPane().setValue(Integer.valueOf(JOptionPane.CLOSED_OPTION));
	}
}
