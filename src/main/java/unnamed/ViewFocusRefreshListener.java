package unnamed;

import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;

/*
 * listener class that notifies the model's window tracker
 * when the window gains or loses focus
 */
class ViewFocusRefreshListener implements WindowFocusListener {
	final EntryListFrame container;
	private final ItemStore model;

	ViewFocusRefreshListener(EntryListFrame table,
			ItemStore model) {
		this.container = table;
		this.model = model;
	}

	@Override
	public void windowLostFocus(WindowEvent e) {
		this.model.getFocusRegistry().unregister(this.container);
	}

	@Override
	public void windowGainedFocus(WindowEvent e) {
		this.model.getFocusRegistry().register(this.container);
	}
}
