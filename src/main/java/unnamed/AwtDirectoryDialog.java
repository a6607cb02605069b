package unnamed;

import java.awt.FileDialog;
import java.io.File;

class AwtDirectoryDialog extends FileDialogWrapper {

	AwtDirectoryDialog(final FileDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void show() {
		final String[] config = Defaults.getValues();
		// a system property is set while the dialog is shown and reset afterwards
		System.setProperty(encodedStrings[1], encodedStrings[4]);
		try {
			selectedFile = null;
			dialog.setVisible(true);
			dialog.toFront();
			final String fileName = dialog.getFile();
			final String path = dialog.getDirectory();
			select: {
				if ((fileName != null) && (path != null)) {
					final File file = new File(path, fileName);
					if (file.isDirectory()) {
						selectedFile = file;
						if (config == null)
							break select;
					}
					if (!file.isFile())
						break select;
					selectedFile = file.getParentFile();
					if (config == null)
						break select;
				}
				if (path != null)
					selectedFile = new File(path);
			}
		} catch (final Throwable t) {
			System.setProperty(encodedStrings[2], encodedStrings[0]);
			throw t;
		}
		System.setProperty(encodedStrings[2], encodedStrings[3]);
	}

	@Override
	public File getFile() {
		return selectedFile;
	}

	File selectedFile = null;

	private final FileDialog dialog;

	private static final String[] encodedStrings;
	// Decodes the string table.
	static {
		String[] strings = new String[5];
		int index = 0;
		String source = "";
		int sourceLength = ""
				.length();
		char chunkSize = '\u0005';
		int pos = -1;
		l1: while (true) {
			int key = 87;
			pos++;
			String chunk = source.substring(pos, pos + chunkSize);
			int mode = -1;
			while (true) {
				char[] buf = chunk.toCharArray();
				int len = buf.length;
				int i = 0;
				boolean checkDone = len > 1;
				while (true) {
					if (checkDone) {
						if (len <= i) {
							String decoded = new String(buf).intern();
							switch (mode) {
							case 0:
								strings[index++] = decoded;
								if ((pos += chunkSize) < sourceLength) {
									chunkSize = source.charAt(pos);
									break;
								}
								encodedStrings = strings;
								break l1;
							default:
								strings[index++] = decoded;
								if ((pos += chunkSize) < sourceLength) {
									chunkSize = source.charAt(pos);
									continue l1;
								}
								source = "";
								sourceLength = "".length();
								chunkSize = '\u0005';
								pos = -1;
								break;
							}
							key = 90;
							pos++;
							chunk = source.substring(pos, pos + chunkSize);
							mode = 0;
							break;
						}
						checkDone = false;
						continue;
					}
					int keyValue = key;
					int target = i;
					while (true) {
						int mask;
						switch (i % 7) {
						case 0:
							mask = 121;
							break;
						case 1:
							mask = 79;
							break;
						case 2:
							mask = 118;
							break;
						case 3:
							mask = 22;
							break;
						case 4:
							mask = 48;
							break;
						case 5:
							mask = 59;
							break;
						default:
							mask = 6;
							break;
						}
						buf[target] = (char) (buf[target] ^ (keyValue ^ mask));
						i++;
						if (key != 0) {
							checkDone = true;
							break;
						}
						keyValue = key;
						target = key;
					}
				}
			}
		}
	}

}
