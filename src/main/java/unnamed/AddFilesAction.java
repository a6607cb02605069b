/*
 * Lets the user pick one or more files in a chooser that lists only files accepted by
 * MainWindow3.exportFilter, and passes each chosen file's absolute path to the owner's controller.
 * The dialog title and approve-button text are looked up through Messages with keys from TEXTS,
 * which the static initializer fills once when the class loads. If the user cancels, nothing
 * changes; if the user approves, the status bar is updated after each added file and the owner
 * window is then shown.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class AddFilesAction extends AbstractAction {
	final MainWindow3 owner;
	/**
	 * Window the chooser dialog is shown over; it is kept apart from owner, which receives the
	 * files, though both have the same type.
	 */
	private final MainWindow3 dialogParent;
	/**
	 * Index 0 is the dialog title key, 1 the approve-button text key and 2 the status text shown
	 * after each file is added.
	 */
	private static final String[] TEXTS;

	static {
		// Decodes the packed texts; after the first, each segment is preceded by its length.
		final String[] decoded = new String[3];
		int count = 0;
		final String packed = "";
		final int packedLength = packed.length();
		int segmentLength = '"';
		int position = -1;
		while (true) {
			position++;
			final char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
				case 0:
					mask = 115;
					break;
				case 1:
					mask = 30;
					break;
				case 2:
					mask = 40;
					break;
				case 3:
					mask = 42;
					break;
				case 4:
					mask = 99;
					break;
				case 5:
					mask = 67;
					break;
				default:
					mask = 15;
					break;
				}
				chars[index] = (char) (chars[index] ^ (57 ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position >= packedLength) {
				break;
			}
			segmentLength = packed.charAt(position);
		}
		TEXTS = decoded;
	}

	AddFilesAction(final MainWindow3 aOwner, final String aLabel, final MainWindow3 aDialogParent) {
		super(aLabel);
		owner = aOwner;
		dialogParent = aDialogParent;
	}

	@Override
	public void actionPerformed(final ActionEvent ev) {
		final int unsaved = ItemStore.getState();
		final FileChooser fileChooser = new FileChooser();
		fileChooser.setDialogTitle(Messages.getMessage(TEXTS[0], new Object[0]));
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		// Turning off the accept-all filter and selecting the export filter as current means only
		// files that filter accepts are listed.
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setMultiSelectionEnabled(true);
		fileChooser.addChoosableFileFilter(MainWindow3.exportFilter);
		fileChooser.setFileFilter(MainWindow3.exportFilter);
		final int choice = fileChooser.showDialog(dialogParent,
				Messages.getMessage(TEXTS[1], new Object[0]));
		if (choice == JFileChooser.APPROVE_OPTION) {
			final File[] fileList = fileChooser.getSelectedFiles();
			for (final File f : fileList) {
				final String name = f.getAbsolutePath();
				owner.controller.addFile(name);
				final StatusBar statusBar = StatusBar.getInstance();
				// Set once per file, so after the loop the status bar shows the text for the last
				// file added.
				statusBar.setStatus(statusBar.translate(TEXTS[2]));
			}
			owner.setVisible(true);
		}
	}
}
