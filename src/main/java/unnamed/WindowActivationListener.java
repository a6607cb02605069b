package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * When the {@link ImportDialog2} comes to the front again, its table is read anew from the source folder,
 * which may have changed meanwhile.
 */
class WindowActivationListener extends WindowAdapter {
	private final ImportDialog2 dialog;

	WindowActivationListener(ImportDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void windowActivated(WindowEvent e) {
		if (!dialog.refreshing) {
			dialog.getImportController().refreshRows();
			dialog.applyFilter();
		}
	}
}
