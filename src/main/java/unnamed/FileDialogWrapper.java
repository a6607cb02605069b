/*
 * Gives callers a show-then-read dialog: show returns once the user is done, then getFile or
 * getPath gives the chosen file or directory, or null when nothing was chosen. Two factories
 * choose a Swing chooser when CollectionUtils.usesSwingFileChooser is true and an AWT FileDialog
 * otherwise. They set the title, starting directory and any extension filter, and wrap the dialog
 * in the matching subclass.
 */
package unnamed;

import java.awt.Dialog;
import java.awt.FileDialog;
import java.io.File;
import java.io.IOException;

import javax.swing.JDialog;
import javax.swing.JFileChooser;

public abstract class FileDialogWrapper {

	public abstract void show();

	public abstract File getFile();

	/**
	 * Canonicalizes getFile; null when no file was chosen or when resolving the path throws
	 * IOException.
	 */
	public String getPath() {
		return FileDialogWrapper.toCanonicalPath(getFile());
	}

	private static String toCanonicalPath(final File f) {
		try {
			if (f != null) {
				return f.getCanonicalPath();
			}
		} catch (IOException ignore) {
			// an unresolvable path yields null
		}
		return null;
	}

	public static FileDialogWrapper createOpenDialog(final JDialog parent, final boolean save, final String currentDirectory,
			final String title, final String filterDescription, final String[] filterExtensions) {
		final String[] config = Defaults.getValues();
		if (CollectionUtils.usesSwingFileChooser()) {
			FileChooser chooser = null;
			if (currentDirectory != null)
				chooser = new FileChooser(new File(currentDirectory));
			// With no starting directory, the chooser is built without one.
			if ((currentDirectory == null) || (config != null))
				chooser = new FileChooser();
			chooser.setDialogType(save ? JFileChooser.SAVE_DIALOG : JFileChooser.OPEN_DIALOG);
			chooser.setDialogTitle(title);
			// A filter is added only when at least one extension is given; a null or empty array
			// leaves every file selectable.
			if ((filterExtensions != null) && (filterExtensions.length > 0)) {
				final DescribedFilter filter = new DescribedFilter(filterDescription, filterExtensions);
				chooser.setFileFilter(filter);
			}
			return new SwingFileDialog(chooser, parent);
		} else {
			final FileDialog dialog = new FileDialog(parent, title, save ? FileDialog.SAVE : FileDialog.LOAD);
			dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			dialog.setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);
			dialog.setAutoRequestFocus(true);
			dialog.setFocusable(true);
			dialog.setDirectory(currentDirectory);
			if ((filterExtensions != null) && (filterExtensions.length > 0)) {
				dialog.setFilenameFilter(new ExtensionFilter(filterExtensions));
			}
			return new AwtFileDialog(dialog);
		}
	}

	public static FileDialogWrapper createDirectoryDialog(final JDialog parent, final String currentDirectory,
			final String title) {
		final String[] config = Defaults.getValues();
		if (CollectionUtils.usesSwingFileChooser()) {
			FileChooser chooser = null;
			if (currentDirectory != null)
				chooser = new FileChooser(new File(currentDirectory));
		    if ((currentDirectory == null) || (config != null))
		    	chooser = new FileChooser();
		    chooser.setDialogTitle(title);
		    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		    // Removes the accept-all option, so only the directories-only view remains.
		    chooser.setAcceptAllFileFilterUsed(false);
			return new SwingDirectoryDialog(chooser, parent);
		} else {
			final FileDialog dialog = new FileDialog(parent, title, FileDialog.LOAD);
			dialog.setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
			dialog.setModalExclusionType(Dialog.ModalExclusionType.NO_EXCLUDE);
			dialog.setAutoRequestFocus(true);
			dialog.setFocusable(true);
			dialog.setDirectory(currentDirectory);
			// Rejecting every file name leaves the dialog with no files to choose;
			// AwtDirectoryDialog derives the selected directory from what the dialog returns.
			dialog.setFilenameFilter(new AcceptNoneFilter());
			return new AwtDirectoryDialog(dialog);
		}
	}

	public static final boolean ENABLED = true;
	public static final boolean DISABLED = false;

}
