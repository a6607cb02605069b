/*
 * Lets the user pick a file in a save dialog limited to the main window's data filter, then writes
 * the controller's output into it. On success it clears the window's modified flag and shows the
 * path in the status bar; a write failure is only logged.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFileChooser;

/**
 * Saves the items of the store to a data file the user chooses.
 */
public class SaveListener implements ActionListener {
	private final MainWindow3 owner;
	private final String command;

	public SaveListener(MainWindow3 owner, String command) {
		this.owner = owner;
		this.command = command;
	}

	public String getCommand() {
		return command;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		FileChooser chooser = new FileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.addChoosableFileFilter(MainWindow3.dataFilter);
		chooser.setFileFilter(MainWindow3.dataFilter);
		// Cancelling the dialog returns before any file is opened.
		if (chooser.showSaveDialog(owner) != JFileChooser.APPROVE_OPTION)
			return;
		File file = chooser.getSelectedFile();
		try (OutputTarget out = new OutputTarget(new FileOutputStream(file))) {
			owner.getController().write(out);
			// Cleared only when the write returns without an exception, so a failed save still
			// counts as unsaved.
			owner.modified = false;
			StatusBar.getInstance().setStatus(file.getAbsolutePath());
		} catch (IOException ex) {
			Log.logger.error("Cannot write " + file + ": " + Log.describe(ex));
		}
	}
}
