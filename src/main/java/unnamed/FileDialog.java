package unnamed;

import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import javafx.stage.FileChooser.ExtensionFilter;

/**
 * The program's dialog to choose files to open, over the active window. Filters are given as
 * {@link ExtensionFilter}s (a description and patterns such as "*.png").
 */
public final class FileDialog {

	private FileDialog() {
	}

	/**
	 * Lets the user choose one file or folder.
	 *
	 * @param mode what may be chosen
	 * @param start the file or folder the dialog starts at, or null
	 * @param title the dialog's title
	 * @return the file or folder chosen, or null when the user cancelled
	 */
	public static File chooseFile(DialogMode2 mode, File start, Messages title) {
		return choose(mode, start, "", new ArrayList<>(), null, title).getSelectedFile();
	}

	/** The same as {@link #chooseFile(DialogMode2, File, Messages)}. */
	public static File choose(DialogMode2 mode, File start, Messages title) {
		return chooseFile(mode, start, title);
	}

	/**
	 * Lets the user choose files of the kinds given.
	 *
	 * @param mode what may be chosen
	 * @param start the folder the dialog starts in, or null
	 * @param filters the kinds of file offered
	 * @return the user's choice
	 */
	public static FileDialogResult show(DialogMode2 mode, File start, List<ExtensionFilter> filters) {
		return choose(mode, start, "", filters, null, Messages.DEFAULT);
	}

	/**
	 * Lets the user choose files or folders.
	 *
	 * @param mode what may be chosen
	 * @param start the file or folder the dialog starts at, or null
	 * @param fileName the name proposed in the dialog ("" for none)
	 * @param filters the kinds of file offered (none: any file or folder may be chosen)
	 * @param selected the kind of file shown first, or null for the first one
	 * @param title the dialog's title
	 * @return the user's choice
	 */
	public static FileDialogResult choose(DialogMode2 mode, File start, String fileName, List<ExtensionFilter> filters,
			ExtensionFilter selected, Messages title) {
		return choose(mode, start, fileName, filters, selected, title, false);
	}

	private static FileDialogResult choose(DialogMode2 mode, File start, String fileName, List<ExtensionFilter> filters,
			ExtensionFilter selected, Messages title, boolean save) {
		FileChooser chooser = new FileChooser(start != null && start.isFile() ? start.getParentFile() : start);
		String text = title == null ? null : title.toString();
		if (text != null && !text.isEmpty())
			chooser.setDialogTitle(text);
		chooser.setMultiSelectionEnabled(mode.isMultiple());
		if (filters == null || filters.isEmpty()) {
			chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
		} else {
			chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
			chooser.setAcceptAllFileFilterUsed(false);
			for (ExtensionFilter filter : filters) {
				FileNameExtensionFilter swingFilter = toSwing(filter);
				if (swingFilter == null) {
					chooser.setAcceptAllFileFilterUsed(true);
					continue;
				}
				chooser.addChoosableFileFilter(swingFilter);
				if (filter.equals(selected) || selected == null && filter == filters.get(0))
					chooser.setFileFilter(swingFilter);
			}
		}
		if (fileName != null && !fileName.isEmpty())
			chooser.setSelectedFile(new File(chooser.getCurrentDirectory(), fileName));
		Window parent = KeyboardFocusManager.getCurrentKeyboardFocusManager().getActiveWindow();
		int option = save ? chooser.showSaveDialog(parent) : chooser.showOpenDialog(parent);
		if (option != JFileChooser.APPROVE_OPTION)
			return new FileDialogResult(false, List.of());
		List<File> chosen = mode.isMultiple() ? Arrays.asList(chooser.getSelectedFiles()) : new ArrayList<>();
		if (chosen.isEmpty() && chooser.getSelectedFile() != null)
			chosen = List.of(chooser.getSelectedFile());
		return new FileDialogResult(true, chosen);
	}

	/**
	 * @return the Swing filter for the extensions of {@code filter} ("*.png" gives "png"), or null when
	 *         it takes any file ("*", "*.*")
	 */
	static FileNameExtensionFilter toSwing(ExtensionFilter filter) {
		String[] extensions = filter.getExtensions().stream().map(e -> e.startsWith("*.") ? e.substring(2) : e)
				.filter(e -> !e.isEmpty() && !e.equals("*") && !e.equals("*.*")).toArray(String[]::new);
		if (extensions.length == 0)
			return null;
		return new FileNameExtensionFilter(filter.getDescription(), extensions);
	}

	/**
	 * Lets the user choose a file to save to.
	 *
	 * @param mode what may be chosen ({@link DialogMode#SAVE_ONE})
	 * @param start the folder the dialog starts in, or null
	 * @param fileName the name proposed
	 * @param filters the kinds of file offered
	 * @return the user's choice
	 */
	public static FileDialogResult show(DialogMode mode, File start, String fileName, List<ExtensionFilter> filters) {
		return choose(DialogMode2.OPEN_ONE, start, fileName, filters, null, Messages.DEFAULT,
				mode == DialogMode.SAVE_ONE);
	}
}
