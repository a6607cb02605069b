/*
 * Wraps a JFileChooser for files: show resets the result, opens the chooser over the parent and
 * stores the selected file only when the user approves.
 */
package unnamed;

import java.io.File;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

class SwingFileDialog extends FileDialogWrapper {

	SwingFileDialog(final FileChooser chooser, final JDialog parent) {
		this.chooser = chooser;
		this.parent = parent;
	}

	@Override
	public void show() {
		selectedFile = null;
		final int result = chooser.showOpenDialog(parent);
		if (result == JFileChooser.APPROVE_OPTION) {
			selectedFile = chooser.getSelectedFile();
		}
	}

	@Override
	public File getFile() {
		return selectedFile;
	}

	File selectedFile = null;

	private final FileChooser chooser;
	private final JDialog parent;

}
