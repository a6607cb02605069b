package unnamed;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

import javafx.stage.FileChooser.ExtensionFilter;

/**
 * The program's file dialogs: they let the user open one or more files or name a file to save to,
 * offering the extension filters given, and report the choice as a {@link ChooserResult}.
 */
public final class FileDialogs {

	private FileDialogs() {
	}

	/**
	 * Shows a file dialog over the active window and waits until the user closes it.
	 *
	 * @param mode what the user may choose
	 * @param initial the folder to start in, or a file in it to preselect; null for the user's folder
	 * @param fileName the file name proposed, or null or empty for none
	 * @param filters the extension filters offered, or null for none
	 * @param selected the filter selected at first, or null for the first one
	 * @param prompt the dialog's title, or null
	 * @return how the dialog ended
	 */
	public static ChooserResult show(ChooserMode mode, File initial, String fileName, List<ExtensionFilter> filters,
			ExtensionFilter selected, Messages prompt) {
		JFileChooser chooser = new FileChooser();
		chooser.setMultiSelectionEnabled(mode == ChooserMode.OPEN_MULTIPLE);
		if (prompt != null)
			chooser.setDialogTitle(prompt.toString());
		if (initial != null) {
			if (initial.isDirectory())
				chooser.setCurrentDirectory(initial);
			else
				chooser.setSelectedFile(initial);
		}
		if (fileName != null && !fileName.isEmpty())
			chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), fileName));
		List<ExtensionFilter> offered = filters == null ? new ArrayList<>() : filters;
		List<FileFilter> swingFilters = new ArrayList<>();
		for (ExtensionFilter filter : offered) {
			FileFilter swingFilter = toSwing(filter);
			swingFilters.add(swingFilter);
			chooser.addChoosableFileFilter(swingFilter);
		}
		int index = selected == null ? 0 : offered.indexOf(selected);
		if (!swingFilters.isEmpty())
			chooser.setFileFilter(swingFilters.get(Math.max(index, 0)));
		Window parent = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		int answer = mode == ChooserMode.SAVE_ONE ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
		if (answer != JFileChooser.APPROVE_OPTION)
			return new ChooserResult(false, null, null);
		List<File> chosen = new ArrayList<>();
		if (chooser.isMultiSelectionEnabled() && chooser.getSelectedFiles().length > 0)
			chosen.addAll(Arrays.asList(chooser.getSelectedFiles()));
		else if (chooser.getSelectedFile() != null)
			chosen.add(chooser.getSelectedFile());
		int chosenFilter = swingFilters.indexOf(chooser.getFileFilter());
		return new ChooserResult(!chosen.isEmpty(), chosen, chosenFilter < 0 ? null : offered.get(chosenFilter));
	}

	/** The same as {@link #show(ChooserMode, File, String, List, ExtensionFilter, Messages)}, without a title. */
	public static ChooserResult show(ChooserMode mode, File initial, String fileName, List<ExtensionFilter> filters) {
		return show(mode, initial, fileName, filters, null, null);
	}

	/** The same as {@link #show(ChooserMode, File, String, List, ExtensionFilter, Messages)}. */
	public static ChooserResult choose(ChooserMode mode, File initial, String fileName, List<ExtensionFilter> filters,
			ExtensionFilter selected, Messages prompt) {
		return show(mode, initial, fileName, filters, selected, prompt);
	}

	/** The same as {@link #show(ChooserMode, File, String, List, ExtensionFilter, Messages)}, with no file name proposed. */
	public static ChooserResult showChooser(ChooserMode mode, File initial, List<ExtensionFilter> filters) {
		return show(mode, initial, null, filters, null, null);
	}

	/**
	 * Shows a file dialog without filters.
	 *
	 * @return the first file chosen, or null when the user cancelled
	 */
	public static File chooseFile(ChooserMode mode, File initial, Messages prompt) {
		return show(mode, initial, null, null, null, prompt).getFile();
	}

	/**
	 * @return a Swing filter with the description of {@code filter} that shows folders and the files
	 *         that one of its patterns ("*.txt", "*") matches, whatever the case
	 */
	private static FileFilter toSwing(ExtensionFilter filter) {
		return new FileFilter() {
			@Override
			public boolean accept(File f) {
				if (f.isDirectory())
					return true;
				String name = f.getName().toLowerCase(Locale.ROOT);
				for (String pattern : filter.getExtensions()) {
					String p = pattern.toLowerCase(Locale.ROOT);
					if (p.equals("*") || p.equals("*.*") || (p.startsWith("*") && name.endsWith(p.substring(1))))
						return true;
				}
				return false;
			}

			@Override
			public String getDescription() {
				return filter.getDescription();
			}
		};
	}
}
