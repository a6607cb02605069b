/*
 * A modal dialog that lists the scan root's subdirectories as checkable rows, with one extra row
 * at the top, and ticks each row whose stored key is already in
 * ThreadGuard.config.selectedFolders. Pressing OK replaces that config list with the keys of the
 * ticked rows, runs the registered close listeners and disposes the dialog. Cancel only disposes
 * it. The folder list is loaded before the table model is built from it. Visible text and layout
 * constraints are looked up in a static string table that is decoded once at class initialisation.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.io.File;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;

import net.miginfocom.swing.MigLayout;

public class FolderSelectDialog extends JDialog {

	private static final long serialVersionUID = 1L;
	private final JPanel contentPanel = new JPanel();

	private JTable table;
	/**
	 * Replaced in the constructor by loadFolders; the table model then wraps this same list, so
	 * the list and the model hold the same rows.
	 */
	private List<SelectableItem> folders = new ArrayList();
	private EnumColumnTableModel tableModel;
	/**
	 * Run in registration order and only from the OK path, after the config has been updated.
	 */
	private List<Runnable> closeListeners = new ArrayList();

	private static final String[] strings;

	public FolderSelectDialog() {
		// Has no owner frame, and modal is true, so setVisible(true) blocks the caller until the
		// dialog is disposed.
		super((Frame) null, Messages.format(strings[5], new Object[0]), true);
		this.folders = this.loadFolders();
		this.tableModel = new EnumColumnTableModel(this.folders);
		this.setBounds(100, 100, 542, 300);
		this.getContentPane().setLayout(new BorderLayout());
		this.contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		this.getContentPane().add(this.contentPanel, strings[8]);
		this.contentPanel.setLayout(new MigLayout("", strings[12], strings[13]));
		JLabel lblSelectFolders = new JLabel(Messages.format(strings[6], new Object[0]));
		lblSelectFolders.setFont(new Font(strings[20], Font.BOLD, 11));
		this.contentPanel.add(lblSelectFolders, strings[15]);
		this.table = new JTable(this.tableModel);
		this.contentPanel.add(this.table, strings[11]);
		JPanel buttonPane = new JPanel();
		this.getContentPane().add(buttonPane, strings[7]);
		buttonPane.setLayout(new MigLayout("", strings[9], strings[16]));
		JButton okButton = new JButton(Messages.format(strings[4], new Object[0]));
		okButton.setActionCommand(strings[17]);
		buttonPane.add(okButton, strings[3]);
		this.getRootPane().setDefaultButton(okButton);
		okButton.addActionListener(e -> {
			// Keeps only the ticked rows, in table order, and turns each into the string that is
			// stored in the config.
			List result = this.tableModel.getItems().stream().filter(SelectableItem::isSelected)
					.<Object>map(item -> {
						// A row whose name equals the formatted label from strings[2] is stored as
						// the fixed key strings[19]; every other row is stored under its folder
						// name.
						return Messages.format(strings[2], new Object[0]).equals(item.getName())
								? strings[19] : item.getName();
					}).toList();

			// Replaces the whole list instead of merging, so a folder that was selected before and
			// is now unticked drops out; toList() yields an unmodifiable list.
			ThreadGuard.config.selectedFolders = result;
			// Listeners run after the assignment above, so any of them that reads the config sees
			// the new selection.
			Iterator iterator = this.closeListeners.iterator();

			while (iterator.hasNext()) {
				Runnable runnable = (Runnable) iterator.next();

				runnable.run();
			}

			this.dispose();
		});
		JButton cancelButton = new JButton(Messages.format(strings[18], new Object[0]));
		cancelButton.setActionCommand(strings[14]);
		// Leaves the config untouched and runs no close listeners.
		cancelButton.addActionListener(e -> {
			this.dispose();
		});
		buttonPane.add(cancelButton, strings[10]);
	}

	public void addCloseListener(Runnable listener) {
		this.closeListeners.add(listener);
	}

	/**
	 * Returns an empty list if the scan root is null, missing or not a directory. Otherwise the
	 * first row is the special entry, ticked when the config holds strings[1], followed by one row
	 * per subdirectory, ticked when the config holds that folder's name.
	 */
	private List<SelectableItem> loadFolders() {
		List result = new ArrayList();
		Path scanDir = AppEnvironment.getInstance().getScanRoot();

		if (scanDir != null) {
			File dirToCheck = scanDir.toFile();
			if (dirToCheck != null && dirToCheck.exists()
					&& dirToCheck.isDirectory()) {
				result.add(new SelectableItem(Messages.format(strings[0], new Object[0]),
						ThreadGuard.config.selectedFolders.contains(strings[1])));
				// The filter drops plain files; the order of the result is whatever listFiles
				// returns.
				File[] subdirectories = dirToCheck.listFiles(File::isDirectory);

				for (int i = 0; i < subdirectories.length; ++i) {
					String folderName = subdirectories[i].getName();

					result.add(new SelectableItem(subdirectories[i].getName(),
							ThreadGuard.config.selectedFolders.contains(folderName)));
				}

			}
		}
		return result;
	}

	// Decodes the string table.
	static {
		// Each string is stored as a chunk whose length is given by the char in front of it. The
		// first chunk's length is preset, and every char is XORed with key ^ mask, where mask
		// cycles through seven values by index % 7. For example, the char at index 8 uses the same
		// mask as the char at index 1.
		String[] values = new String[21];
		int count = 0;
		String packed = "";
		int packedLength = "".length();
		char chunkLength = '&';
		int offset = -1;

		decode: while (true) {
			int key = 52;
			offset++;
			String chunk = packed.substring(offset, offset + chunkLength);
			// A stage of -1 marks the first segment, decoded with key 52. When that segment runs
			// out, decoding moves to the second segment with key 104 and stage 0.
			int stage = -1;

			while (true) {
				char[] chars = chunk.toCharArray();
				int length = chars.length;
				int index = 0;
				// Single-char and longer chunks both have each char XORed exactly once before the
				// chunk is interned; only the order of the end check differs.
				boolean checkEnd = length > 1;

				while (true) {
					if (checkEnd) {
						if (length <= index) {
							String value = new String(chars).intern();

							switch (stage) {
								case 0:
									values[count++] = value;

									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										break;
									}

									// Published only once the second segment is exhausted, so
									// strings is never seen partly filled.
									strings = values;
									break decode;
								default:
									values[count++] = value;

									if ((offset += chunkLength) < packedLength) {
										chunkLength = packed.charAt(offset);
										continue decode;
									}

									packed = "";
									packedLength = "".length();
									chunkLength = '\u0011';
									offset = -1;
									break;
							}

							key = 104;
							offset++;
							chunk = packed.substring(offset, offset + chunkLength);
							stage = 0;
							break;
						}

						checkEnd = false;
						continue;
					}

					int mask;

					switch (index % 7) {
						case 0:
							mask = 45;
							break;
						case 1:
							mask = 5;
							break;
						case 2:
							mask = 7;
							break;
						case 3:
							mask = 99;
							break;
						case 4:
							mask = 24;
							break;
						case 5:
							mask = 97;
							break;
						default:
							mask = 32;
							break;
					}

					chars[index] = (char) (chars[index] ^ (key ^ mask));
					index++;
					checkEnd = true;
				}
			}
		}
	}
}
