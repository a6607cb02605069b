package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Each change of the {@link ImageImportDialog}'s source path is checked at once.
 */
class PathDocumentListener implements DocumentListener {
	final ImageImportDialog dialog;

	PathDocumentListener(ImageImportDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void insertUpdate(DocumentEvent e) {
		dialog.updateValidity();
	}

	@Override
	public void removeUpdate(DocumentEvent e) {
		dialog.updateValidity();
	}

	@Override
	public void changedUpdate(DocumentEvent e) {
		dialog.updateValidity();
	}
}
