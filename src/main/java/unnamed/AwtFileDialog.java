/*
 * Wraps an AWT FileDialog: show clears the previous result, displays the dialog and records
 * directory plus file name, leaving null when either is missing.
 */
package unnamed;

import java.awt.FileDialog;
import java.io.File;

class AwtFileDialog extends FileDialogWrapper {

	AwtFileDialog(final FileDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void show() {
		selectedFile = null;
		dialog.setVisible(true);
		dialog.toFront();
		final String fileName = dialog.getFile();
		final String path = dialog.getDirectory();
		if ((fileName != null) && (path != null)) {
			selectedFile = new File(path, fileName);
		}
	}

	@Override
	public File getFile() {
		return selectedFile;
	}

	File selectedFile = null;

	private final FileDialog dialog;

}
