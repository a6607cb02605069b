package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/*
 * listener class that notifies the model's window tracker
 * when the window gains or loses focus
 */
class WindowFocusRefreshListener implements WindowFocusListener {
	final OverviewFrame container;
	private final Project2 model;

	WindowFocusRefreshListener(OverviewFrame table,
			Project2 model) {
		this.container = table;
		this.model = model;
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		this.model.getWindowTracker().windowUnfocused(this.container);
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		this.model.getWindowTracker().windowFocused(this.container);
	}
}
