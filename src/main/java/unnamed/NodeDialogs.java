package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Collection;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.Logger;

/**
 * Dialog actions on a {@link Group}.
 */
public class NodeDialogs {
	public static void showEditDialog(MainWindow3 window, Group group) {
		ItemStore store = window.getController();

		Collection routes = store.find(group, true, true);
		if(routes.size() > 0) {
			/* the group is in use, only show a message */
			new JOptionPane();
			JOptionPane.showMessageDialog(window, strings[12], strings[0], JOptionPane.INFORMATION_MESSAGE);
		} else {
			RouteEditorFrame routeEditor = new RouteEditorFrame(store, group);
			routeEditor.setVisible(true);
			routeEditor.pack();
		}
	}

	public static void showDetailDialog(ItemStore store, Group group) {
			EntryListFrame frame = new EntryListFrame(store, group);
			frame.setVisible(true);
			frame.pack();
	}

	public static void deactivate(ItemStore store, Group group) {
		store.setEnabled(store.lookup(group), false);
	}

	public static void exportToFile(final MainWindow3 window, final Group group) {
			final FileChooser chooser = new FileChooser();
			chooser.setDialogTitle(Messages.get(strings[11], new Object[] {
			}));
			String filetypes[] = Group.defaultFilters();
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.setAcceptAllFileFilterUsed(false);
			chooser.addChoosableFileFilter(MainWindow3.exportFilter);
			chooser.setFileFilter(MainWindow3.exportFilter);
			chooser.setSelectedFile((new File(group.getPath())).getAbsoluteFile());

			int returnVal = chooser.showDialog(window,
				Messages.get(strings[15], new Object[] {
				}));
			if(returnVal == JFileChooser.APPROVE_OPTION) {
				String filename = chooser.getSelectedFile().getAbsolutePath();
				filename = filename + strings[8];
				try {
					try(FileOutputStream stream = new FileOutputStream(filename)) {
						group.export(new OutputTarget(stream), strings[6], strings[7], null, false, null);
						System.out.println(strings[1]);
					}
				} catch (Exception ex) {
					Logger logger = Log.logger;
					String trace = Log.stackTrace(ex);
					logger.error(strings[5] + trace);
				}

				chooser.setVisible(true);
			}
	}

	public static void confirmDelete(MainWindow3 window, Group group) {
		ItemStore store = window.getController();
		Collection routes = store.find(group, true, false);
                
		if(routes.size() > 0) {
			/* the group is in use, only show a message */
			new JOptionPane();
			JOptionPane.showMessageDialog(window, strings[2], strings[3], JOptionPane.INFORMATION_MESSAGE);
		} else {
                    int value = JOptionPane.showConfirmDialog(window, strings[4], strings[10], JOptionPane.YES_NO_OPTION);
                    switch (value) {
                    case JOptionPane.YES_OPTION:
                        routes = store.find(group, false, false);
                        if(routes.size() > 0) {
                                String name = group.getPath();
                                int value2 = JOptionPane.showConfirmDialog(window, strings[13] + name + strings[9], strings[14], JOptionPane.YES_NO_OPTION);
                                switch (value2) {
                                    case JOptionPane.YES_OPTION:
                                        break;
                                    default:
                                        return;
                                }
                        }
                        store.delete(group);
                        break;
                    case JOptionPane.CANCEL_OPTION:
                        break;

                    case JOptionPane.NO_OPTION:
                        break;
                    default:
                        break;
                    }
                    return;
		}
	}

	private static final String[] strings;

	// Decodes the string table of this class; it is stored in two parts with different keys
	static {
		String[] result = new String[16];
		int resultCount = 0;
		String stringValue = "";
		int stringLength = stringValue.length();
		char delimValue = 11;
		int delimIndex = -1;
		int key = 107;
		boolean secondPart = false;
		while (true) {
			delimIndex++;
			char[] valueChars = stringValue.substring(delimIndex, delimIndex + delimValue).toCharArray();
			int j = 0;
			do {
				int mask;
				switch (j % 7) {
				case 0:
					mask = 35;
					break;
				case 1:
					mask = 109;
					break;
				case 2:
					mask = 109;
					break;
				case 3:
					mask = 127;
					break;
				case 4:
					mask = 104;
					break;
				case 5:
					mask = 13;
					break;
				default:
					mask = 112;
				}
				valueChars[j] = (char) (valueChars[j] ^ (key ^ mask));
				j++;
			} while (j < valueChars.length);
			result[resultCount++] = new String(valueChars).intern();
			if ((delimIndex += delimValue) < stringLength) {
				delimValue = stringValue.charAt(delimIndex);
				continue;
			}
			if (secondPart) {
				break;
			}
			secondPart = true;
			stringValue = "";
			stringLength = stringValue.length();
			delimValue = 23;
			delimIndex = -1;
			key = 86;
		}
		strings = result;
	}
}
