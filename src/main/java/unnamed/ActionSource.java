package unnamed;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;

/**
 * A label that acts as a link: a click on it runs its action.
 */
class ActionSource extends JLabel implements ActionListener {
	private static final long serialVersionUID = 1L;
	private final ActionListener action;

	ActionSource(String text, ActionListener action) {
		super(text);
		this.action = action;
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new ActionClickListener(this));
	}

	/** Runs the action, with this label as the source of the event. */
	@Override
	public void actionPerformed(ActionEvent e) {
		action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, getText()));
	}
}
