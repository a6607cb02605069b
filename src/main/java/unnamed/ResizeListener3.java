package unnamed;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

/**
 * A resized {@link ImportDialog2} lays its table out again.
 */
class ResizeListener3 extends ComponentAdapter {
	private final ImportDialog2 dialog;

	ResizeListener3(ImportDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void componentResized(ComponentEvent e) {
		dialog.getImportController().table.revalidate();
		dialog.getImportController().table.repaint();
	}
}
