package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing a dialog by its window's frame ends what the dialog was doing.
 */
class WindowCloseHandler extends WindowAdapter {
	private final Runnable close;

	/** @param dialog the recorder dialog: closing it stops and drops the recording ({@link RecorderDialog#reset()}) */
	WindowCloseHandler(RecorderDialog dialog) {
		this.close = dialog::reset;
	}

	/** @param window another window (the import dialog): closing it by its frame disposes it */
	WindowCloseHandler(java.awt.Window window) {
		this.close = window::dispose;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		close.run();
	}
}
