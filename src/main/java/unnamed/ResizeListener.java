package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * Keeps the {@link LicenseDialog} over the window it belongs to when its panels grow or shrink.
 */
class ResizeListener extends ComponentAdapter {
	final LicenseDialog dialog;

	ResizeListener(LicenseDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		dialog.setLocationRelativeTo(dialog.getOwner());
	}
}
