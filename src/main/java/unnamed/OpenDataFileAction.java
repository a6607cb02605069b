/*
 * Lets the user pick one or more files in a chooser limited to MainWindow3.exportFilter, and loads
 * each one through the owner's controller with loadData. Each file is opened as a FileInputStream
 * and wrapped in a StreamReader, and the result of loadData is stored in the owner's modified
 * flag. Errors are logged per file, so the loop goes on with the next file. The texts come from
 * TEXTS, built once from two packed strings, and they use a different index order from
 * OpenAltDataFileAction.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;

class OpenDataFileAction extends AbstractAction {
	final MainWindow3 owner;
	private final MainWindow3 dialogParent;
	/**
	 * Index 0 is the prefix of the logged error, 1 the status text after a load, 2 the
	 * approve-button text key and 3 the dialog title key.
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
		int key = 62;
		boolean secondPart = false;
		while (true) {
			position++;
			final char[] chars = packed.substring(position, position + segmentLength).toCharArray();
			int index = 0;
			do {
				final int mask;
				switch (index % 7) {
				case 0:
					mask = 34;
					break;
				case 1:
					mask = 30;
					break;
				case 2:
					mask = 66;
					break;
				case 3:
					mask = 95;
					break;
				case 4:
					mask = 108;
					break;
				case 5:
					mask = 80;
					break;
				default:
					mask = 94;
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
			segmentLength = '\u001b';
			position = -1;
			key = 23;
			secondPart = true;
		}
		TEXTS = decoded;
	}

	OpenDataFileAction(final MainWindow3 aOwner, final String aLabel,
			final MainWindow3 aDialogParent) {
		super(aLabel);
		owner = aOwner;
		dialogParent = aDialogParent;
	}

	@Override
	public void actionPerformed(final ActionEvent ev) {
		final FileChooser fileChooser = new FileChooser();
		final int unsaved = ItemStore.getLastState();
		fileChooser.setDialogTitle(Messages.getMessage(TEXTS[3], new Object[0]));
		fileChooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		fileChooser.setAcceptAllFileFilterUsed(false);
		fileChooser.setMultiSelectionEnabled(true);
		fileChooser.addChoosableFileFilter(MainWindow3.exportFilter);
		fileChooser.setFileFilter(MainWindow3.exportFilter);

		final int choice = fileChooser.showDialog(dialogParent,
				Messages.getMessage(TEXTS[2], new Object[0]));
		if (choice == JFileChooser.APPROVE_OPTION) {
			final File[] fileList = fileChooser.getSelectedFiles();
			for (final File f : fileList) {
				final String name = f.getAbsolutePath();
				// The stream is closed by try-with-resources whether or not loadData throws.
				try (final FileInputStream stream = new FileInputStream(name)) {
					final StreamReader reader = new StreamReader(stream);
					// A missing content view skips the load for this file without raising an
					// error.
					if (owner.contentView != null) {
						// Each file overwrites the flag, so it ends up holding the last successful
						// load's result.
						owner.modified = owner.controller.loadData(reader, null);
						final StatusBar statusBar = StatusBar.getInstance();
						statusBar.setStatus(statusBar.translate(TEXTS[1]));
					}
				} catch (final Exception e) {
					Log.logger.error(TEXTS[0] + Log.describe(e));
				}
			}
			owner.setVisible(true);
		}
	}
}
