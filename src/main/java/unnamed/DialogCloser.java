package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Sets up an {@link EdfModeDialog} when it opens (the mode it was opened with is chosen and the list of
 * checks is filled) and cancels it when its window is closed.
 */
class DialogCloser extends WindowAdapter {
	final EdfModeDialog owner;
	private final LicenseStatus mode;

	DialogCloser(EdfModeDialog owner, LicenseStatus mode) {
		this.owner = owner;
		this.mode = mode;
	}

	@Override
	public void windowOpened(WindowEvent e) {
		if (mode == LicenseStatus.EDFAVANCEE)
			owner.advancedButton.setSelected(true);
		else
			owner.standardButton.setSelected(true);
		owner.refreshLog();
	}

	@Override
	public void windowClosing(WindowEvent e) {
		owner.cancel();
	}
}
