package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

/**
 * A path field with a label and a button that opens a file chooser on it. Relative paths are taken under a base
 * folder; an empty field stands for the default path.
 */
public class PathChooserPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final Component owner;
	private final Path basePath;
	private final Path defaultPath;
	private final String dialogTitle;
	private final String approveText;
	private final boolean directories;
	private final boolean mustExist;
	private final boolean save;
	private final JLabel label = new JLabel();
	private final JTextField field = new JTextField();
	private final JButton browseButton = new JButton("...");

	/**
	 * @param owner       the window the file chooser is shown over
	 * @param basePath    the folder relative paths are taken under, or null
	 * @param defaultPath the path an empty field stands for, or null
	 * @param dialogTitle the title of the file chooser
	 * @param initialPath the path shown at first
	 * @param approveText the text of the file chooser's approve button, or "" for its own
	 * @param directories whether folders are chosen (else files)
	 * @param mustExist   whether only a path that exists is taken
	 * @param save        whether the file chooser is a save dialog (else an open dialog)
	 */
	public PathChooserPanel(Component owner, Path basePath, Path defaultPath, String dialogTitle, String initialPath,
			String approveText, boolean directories, boolean mustExist, boolean save) {
		super(new MigLayout("insets 0", "[][grow,fill][]", "[]"));
		this.owner = owner;
		this.basePath = basePath;
		this.defaultPath = defaultPath;
		this.dialogTitle = dialogTitle;
		this.approveText = approveText;
		this.directories = directories;
		this.mustExist = mustExist;
		this.save = save;
		field.setText(initialPath == null ? "" : initialPath);
		field.setColumns(20);
		browseButton.addActionListener(e -> browse());
		add(label);
		add(field);
		add(browseButton);
	}

	private void browse() {
		JFileChooser chooser = new JFileChooser();
		chooser.setFileSelectionMode(directories ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_AND_DIRECTORIES);
		File current;
		try {
			current = getPath().toFile();
		} catch (InvalidPathException e) {
			current = new File("").getAbsoluteFile();
		}
		chooser.setCurrentDirectory(current.isDirectory() ? current : current.getAbsoluteFile().getParentFile());
		if (!directories)
			chooser.setSelectedFile(current);
		chooser.setDialogTitle(dialogTitle);
		if (approveText != null && !approveText.isEmpty())
			chooser.setApproveButtonText(approveText);
		int result = save ? chooser.showSaveDialog(owner) : chooser.showOpenDialog(owner);
		File chosen = chooser.getSelectedFile();
		if (result != JFileChooser.APPROVE_OPTION || chosen == null || (mustExist && !chosen.exists()))
			return;
		field.setText(chosen.getAbsolutePath());
	}

	/** @param text the text of the label before the field */
	public void setLabelText(String text) {
		label.setText(text);
	}

	/** @return the path in the field (under the base folder when relative), or the default path when it is empty */
	public Path getPath() {
		String text = field.getText().trim();
		if (text.isEmpty())
			return defaultPath != null ? defaultPath : Paths.get("");
		Path path = Paths.get(text);
		return basePath != null && !path.isAbsolute() ? basePath.resolve(path) : path;
	}

	public void setPath(String path) {
		field.setText(path == null ? "" : path);
	}

	public void setPath(Path path) {
		setPath(path == null ? "" : path.toString());
	}

	/** @param editable whether the user may type in the field and choose another path */
	public void setEditable(boolean editable) {
		field.setEditable(editable);
		browseButton.setEnabled(editable && isEnabled());
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		field.setEnabled(enabled);
		browseButton.setEnabled(enabled && field.isEditable());
	}

	/**
	 * Checks the path typed in {@code field}: it must be a valid path, and a folder when it exists. The field is
	 * written in red when it is not, and {@code status} takes the text that says so as its tool tip.
	 *
	 * @param field      the field with the path
	 * @param status     the label beside the field, or null
	 * @param validText  the tool tip of the label when the path is valid ("" for the path itself)
	 * @param errorText  the tool tip of the label when it is not ("" for the path itself)
	 * @param mustExist  whether the folder must exist already
	 * @param allowEmpty whether an empty field is valid
	 * @return the path, or null when it is not valid (an empty field that is allowed gives an empty path)
	 */
	public static Path validatePath(JTextField field, JLabel status, String validText, String errorText,
			boolean mustExist, boolean allowEmpty) {
		String text = field.getText().trim();
		Path path = null;
		if (text.isEmpty()) {
			if (allowEmpty)
				path = Paths.get("");
		} else {
			try {
				Path p = Paths.get(text);
				if (Files.isDirectory(p) || (!mustExist && !Files.exists(p)))
					path = p;
			} catch (InvalidPathException e) {
				// not a path
			}
		}
		boolean valid = path != null;
		field.setForeground(valid ? UIManager.getColor("TextField.foreground") : Color.RED);
		if (status != null) {
			String tip = valid ? validText : errorText;
			status.setToolTipText(tip == null || tip.isEmpty() ? text : tip);
			status.setEnabled(valid);
		}
		return path;
	}
}
