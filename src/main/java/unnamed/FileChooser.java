package unnamed;

import java.awt.Component;
import java.io.File;
import java.nio.file.Path;

import javax.swing.JFileChooser;

/**
 * The program's Swing file chooser. It puts the mouse cursor back to the default one each time it
 * is shown, and offers a one-call folder choice.
 */
public class FileChooser extends JFileChooser {
	private static final long serialVersionUID = 1L;

	/** Creates a chooser that starts in the user's default folder. */
	public FileChooser() {
		super();
		addComponentListener(new WindowCursorResetListener(this));
	}

	/**
	 * Creates a chooser that starts in the given folder.
	 *
	 * @param currentDirectory the start folder, or null for the user's default folder
	 */
	public FileChooser(File currentDirectory) {
		super(currentDirectory);
		addComponentListener(new WindowCursorResetListener(this));
	}

	/**
	 * Lets the user choose a folder.
	 *
	 * @param title the dialog's title
	 * @param start the folder the dialog starts in, or null
	 * @param parent the dialog's parent, or null
	 * @return the chosen folder, or null when the user cancelled
	 */
	public static Path choose(String title, Path start, Component parent) {
		FileChooser chooser = new FileChooser(start == null ? null : start.toFile());
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		chooser.setAcceptAllFileFilterUsed(false);
		if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION || chooser.getSelectedFile() == null)
			return null;
		return chooser.getSelectedFile().toPath();
	}
}
