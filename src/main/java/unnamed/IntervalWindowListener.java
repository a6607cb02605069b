package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Stops playing the time line when its {@link IntervalFrame} is closed.
 */
class IntervalWindowListener extends WindowAdapter {
	private final IntervalFrame owner;

	IntervalWindowListener(IntervalFrame owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		owner.callback.setDirection(0);
		owner.firstButton.setSelected(false);
		owner.secondButton.setSelected(false);
	}
}
