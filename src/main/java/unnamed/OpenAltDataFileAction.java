/*
 * Lets the user pick one or more files in a chooser limited to MainWindow3.backupFilter, and loads
 * each one through the owner's controller with loadAltData. Each file is opened as a
 * FileInputStream and wrapped in a StreamReader for the load, and the result is stored in the
 * owner's modified flag. A failure on one file is logged and the loop moves on to the next file.
 * The texts come from TEXTS, which the static initializer builds from two packed strings when the
 * class loads.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class OpenAltDataFileAction extends AbstractAction {
	final MainWindow3 owner;
	private final MainWindow3 dialogParent;
	/**
	 * Index 0 is the dialog title key, 1 the approve-button text key, 2 the prefix of the logged
	 * error and 3 the status text shown after a load.
	 */
	private static final String[] TEXTS;

	static {
		// Decodes two packed strings of texts; after the first, each segment is preceded by its length.
		final String[] decoded = new String[4];
		int count = 0;
		String packed = "";
		int packedLength = packed.length();
		int segmentLength = '"';
		int position = -1;
		int key = 9;
		boolean secondPart = false;
		while (true) {
			position++;
			final char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
				case 0:
					mask = 86;
					break;
				case 1:
					mask = 115;
					break;
				case 2:
					mask = 51;
					break;
				case 3:
					mask = 78;
					break;
				case 4:
					mask = 43;
					break;
				case 5:
					mask = 39;
					break;
				default:
					mask = 74;
					break;
				}
				chars[index] = (char) (chars[index] ^ (key ^ mask));
				index++;
			} while (index < chars.length);
			decoded[count++] = new String(chars).intern();
			position += segmentLength;
			if (position < packedLength) {
				segmentLength = packed.charAt(position);
				continue;
			}
			if (secondPart) {
				break;
			}
			packed = "";
			packedLength = packed.length();
			segmentLength = '!';
			position = -1;
			key = 86;
			secondPart = true;
		}
		TEXTS = decoded;
	}

	OpenAltDataFileAction(final MainWindow3 aOwner, final String aLabel,
			final MainWindow3 aDialogParent) {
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
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setMultiSelectionEnabled(true);
		fileChooser.addChoosableFileFilter(MainWindow3.backupFilter);
		fileChooser.setFileFilter(MainWindow3.backupFilter);

		final int choice = fileChooser.showDialog(dialogParent,
				Messages.getMessage(TEXTS[1], new Object[0]));
		if (choice == JFileChooser.APPROVE_OPTION) {
			final File[] fileList = fileChooser.getSelectedFiles();
			for (final File f : fileList) {
				final String name = f.getAbsolutePath();
				// Try-with-resources closes the stream even when reading or loading throws.
				try (final FileInputStream stream = new FileInputStream(name)) {
					final StreamReader reader = new StreamReader(stream);
					// With no content view, the file is opened and closed but nothing is loaded
					// and the status is left unchanged.
					if (owner.contentView != null) {
						// Overwritten on every file, so after several files the flag holds the
						// result of the last one that loaded.
						owner.modified = owner.controller.loadAltData(reader, null);
						final StatusBar statusBar = StatusBar.getInstance();
						statusBar.setStatus(statusBar.translate(TEXTS[3]));
					}
				} catch (final Exception e) {
					Log.logger.error(TEXTS[2]
							+ Log.describe(e));
				}
			}
			owner.setVisible(true);
		}
	}
}
