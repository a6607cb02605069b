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

	/** @param dialog the import dialog: closing it stops an import that is running ({@link ImportDialog2#cancelImport()}) */
	WindowCloseHandler(ImportDialog2 dialog) {
		this.close = dialog::cancelImport;
	}

	/** @param dialog the media preview: closing it stops the video playing ({@link MediaPreviewDialog#stopPlayer()}) */
	WindowCloseHandler(MediaPreviewDialog dialog) {
		this.close = dialog::stopPlayer;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		close.run();
	}
}
