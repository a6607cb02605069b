/*
 * Toggles view refreshing on each action: it asks the owner window for its tracker and does
 * nothing when there is none.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Starts or stops refreshing the main window's views.
 */
public class ModeListener implements ActionListener {
	private final MainWindow3 owner;
	private final String command;
	private final MainWindow3 parent;

	public ModeListener(MainWindow3 owner, String command, MainWindow3 parent) {
		this.owner = owner;
		this.command = command;
		this.parent = parent;
	}

	public String getCommand() {
		return command;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		ViewManager tracker = owner.getTracker();
		if (tracker == null)
			return;
		// An idle tracker starts by adding the other window's content view; a busy one is stopped,
		// so repeated actions alternate.
		if (tracker.isIdle())
			tracker.addView(parent.getContentView());
		else
			tracker.stop();
	}
}
