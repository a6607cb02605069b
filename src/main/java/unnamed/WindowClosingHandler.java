package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the {@link ColumnExportFrame} by its window's frame does what its close button does.
 */
class WindowClosingHandler extends WindowAdapter {
	final ColumnExportFrame owner;

	WindowClosingHandler(ColumnExportFrame owner) {
		this.owner = owner;
	}

	@Override
	public void windowClosing(WindowEvent e) {
		owner.close();
	}
}
