package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * The filter field of the {@link ImportDialog2}: each change of its text filters the table again.
 */
class FilterFieldListener implements DocumentListener {
	private final ImportDialog2 dialog;

	FilterFieldListener(ImportDialog2 dialog) {
		this.dialog = dialog;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		dialog.applyFilter();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		dialog.applyFilter();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		dialog.applyFilter();
	}
}
