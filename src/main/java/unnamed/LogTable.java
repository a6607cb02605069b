package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

/**
 * The table of the log tab: the groups of the store.
 */
@SuppressWarnings("serial")
public class LogTable extends ModelTable {

	public LogTable(LogModel model, ItemTreeModel treeModel, String[] names, PropertyMap columnSettings, boolean active,
			int depth, PropertyMap attributes, PropertyMap fallback, List<PropertyMap> headers, PropertyMap settings) {
		super(model, treeModel, names, columnSettings, active, depth, attributes, fallback, headers, settings);
	}

	/** Adds a group, named as the user types. */
	public void addEntry(MainWindow3 window) {
		String name = JOptionPane.showInputDialog(window, Messages.get("Name"));
		if (name == null || name.trim().isEmpty())
			return;
		window.getController().add(new Group(name.trim(), null));
	}

	/** Adds the files of a folder the user chooses to the store. */
	public void addFolder(MainWindow3 window) {
		FileChooser chooser = new FileChooser();
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		if (chooser.showOpenDialog(window) != JFileChooser.APPROVE_OPTION)
			return;
		File[] files = chooser.getSelectedFile().listFiles(File::isFile);
		if (files == null)
			return;
		for (File file : files)
			window.getController().addFile(file.getAbsolutePath());
	}

	/** Reads the items of the data files the user chooses into the store. */
	public void importEntries(MainWindow3 window) {
		FileChooser chooser = new FileChooser();
		chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
		chooser.setMultiSelectionEnabled(true);
		if (chooser.showOpenDialog(window) != JFileChooser.APPROVE_OPTION)
			return;
		for (File file : chooser.getSelectedFiles()) {
			try (FileInputStream in = new FileInputStream(file)) {
				window.getController().loadStream(new StreamReader(in), null, file.getName());
			} catch (IOException e) {
				Log.logger.error("Cannot read " + file + ": " + Log.describe(e));
			}
		}
	}

	/** Renames an entry as the user types. */
	public void editEntry(MainWindow3 window, Entry entry) {
		String name = JOptionPane.showInputDialog(window, Messages.get("Name"), entry.getName());
		if (name == null || name.trim().isEmpty())
			return;
		entry.setName(name.trim());
		provider.fireChanged();
	}

	/** Removes an entry from the store, when the user confirms it. */
	public void removeEntry(MainWindow3 window, Entry entry) {
		if (JOptionPane.showConfirmDialog(window, Messages.get("Remove") + " " + entry.getName() + "?", "",
				JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
			return;
		window.getController().removeEntry(entry);
	}

	/** Selects the entry in this table, and shows it. */
	public void openInStore(ItemStore store, BaseEntry entry) {
		selectMatching(String.valueOf(entry));
	}
}
