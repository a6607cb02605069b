/*
 * Lets the user pick a file in a save dialog limited to the export filter and writes the owner's
 * controller into it. A cancelled dialog writes nothing, and a failed write is logged rather than
 * thrown.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.swing.JFileChooser;

/**
 * Writes the items of the store to a file the user chooses.
 */
public class ExportListener implements ActionListener {
	private final MainWindow3 owner;
	private final String command;
	/**
	 * The window the save dialog is shown over; the controller written comes from owner instead.
	 */
	private final MainWindow3 parent;

	public ExportListener(MainWindow3 owner, String command, MainWindow3 parent) {
		this.owner = owner;
		this.command = command;
		this.parent = parent;
	}

	public String getCommand() {
		return command;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		FileChooser chooser = new FileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.addChoosableFileFilter(MainWindow3.exportFilter);
		chooser.setFileFilter(MainWindow3.exportFilter);
		if (chooser.showSaveDialog(parent) != JFileChooser.APPROVE_OPTION)
			return;
		File file = chooser.getSelectedFile();
		// The target is closed whether or not the write succeeds, and an IOException from opening,
		// writing or closing ends in the catch below.
		try (OutputTarget out = new OutputTarget(new FileOutputStream(file))) {
			owner.getController().write(out);
			StatusBar.getInstance().setStatus(file.getAbsolutePath());
		} catch (IOException ex) {
			Log.logger.error("Cannot write " + file + ": " + Log.describe(ex));
		}
	}
}
