package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Ends a {@link FileConflictDialog} that the user closes without choosing (with the window's close
 * button or Escape) as a cancel.
 */
class WindowCloseAdapter extends WindowAdapter {
	final FileConflictDialog owner;

	WindowCloseAdapter(FileConflictDialog owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		if (owner.result == ConflictChoice.NOTHING)
			owner.result = ConflictChoice.CANCEL;
	}
}
