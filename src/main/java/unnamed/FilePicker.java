package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.filechooser.FileNameExtensionFilter;

/**
 * A field holding the path of a file or folder, with a button that opens a chooser to pick it. A path typed
 * relative is taken from the base folder when one is given.
 */
public class FilePicker extends JPanel {

	private static final long serialVersionUID = 1L;

	/** Shared flags that the path panels read when they check a typed path (see {@link FilePathPanel}). */
	private static volatile boolean separatorFlag;
	private static volatile boolean suffixFlag;

	private final Component owner;
	private final Path base;
	private final Path defaultPath;
	private final String title;
	private final String extension;
	private final boolean directoriesOnly;
	private final boolean mustExist;
	private final boolean forSaving;
	private final JTextField field = new JTextField();
	private final JButton browse = new JButton("...");
	private boolean modified;

	/**
	 * @param owner the component the chooser is shown over
	 * @param base the folder relative paths are taken from, or null for the working folder
	 * @param defaultPath where the chooser opens while the field is empty, or null
	 * @param title the chooser's title
	 * @param path the path shown first, or null
	 * @param extension the extension (without the dot) of the files the chooser lists, or empty for all
	 * @param directoriesOnly whether folders are picked rather than files
	 * @param mustExist whether only a path that exists is taken from the chooser
	 * @param forSaving whether the chooser is one to save a new file
	 */
	public FilePicker(Component owner, Path base, Path defaultPath, String title, String path, String extension,
			boolean directoriesOnly, boolean mustExist, boolean forSaving) {
		super(new BorderLayout(4, 0));
		this.owner = owner;
		this.base = base;
		this.defaultPath = defaultPath;
		this.title = title;
		this.extension = extension == null ? "" : extension;
		this.directoriesOnly = directoriesOnly;
		this.mustExist = mustExist;
		this.forSaving = forSaving;
		add(field, BorderLayout.CENTER);
		add(browse, BorderLayout.EAST);
		browse.addActionListener(e -> choose());
		field.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void insertUpdate(DocumentEvent e) {
				modified = true;
			}

			@Override
			public void removeUpdate(DocumentEvent e) {
				modified = true;
			}

			@Override
			public void changedUpdate(DocumentEvent e) {
				modified = true;
			}
		});
		setPath(path);
		modified = false;
	}

	/** @return the path in the field, taken from the base folder when it is relative */
	public Path getPath() {
		Path path = Paths.get(field.getText().trim());
		if (!path.isAbsolute() && base != null) {
			path = base.resolve(path);
		}
		return path;
	}

	/** Shows {@code path} in the field (nothing for null). */
	public void setPath(String path) {
		field.setText(path == null ? "" : path);
	}

	public void setPath(Path path) {
		setPath(path == null ? null : path.toString());
	}

	/** @return whether the path was changed since it was last set or marked unchanged */
	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public void setTooltip(String text) {
		field.setToolTipText(text);
		browse.setToolTipText(text);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		field.setEnabled(enabled);
		browse.setEnabled(enabled);
	}

	/** Opens the chooser and takes the path picked in it. */
	void choose() {
		JFileChooser chooser = new JFileChooser();
		chooser.setDialogTitle(title);
		chooser.setFileSelectionMode(directoriesOnly ? JFileChooser.DIRECTORIES_ONLY : JFileChooser.FILES_ONLY);
		if (!directoriesOnly && !extension.isEmpty()) {
			chooser.setFileFilter(new FileNameExtensionFilter(extension, extension));
		}
		File start = field.getText().trim().isEmpty() ? (defaultPath == null ? null : defaultPath.toFile()) : getPath().toFile();
		if (start != null) {
			if (start.isDirectory()) {
				chooser.setCurrentDirectory(start);
			} else {
				chooser.setSelectedFile(start);
			}
		}
		int answer = forSaving ? chooser.showSaveDialog(owner) : chooser.showOpenDialog(owner);
		if (answer != JFileChooser.APPROVE_OPTION) {
			return;
		}
		File picked = chooser.getSelectedFile();
		if (mustExist && !picked.exists()) {
			return;
		}
		setPath(picked.getAbsolutePath());
		modified = true;
	}

	/** @return whether a typed path that ends with a separator is still checked for a trailing file name */
	public static boolean separatorFlag() {
		return separatorFlag;
	}

	public static void setSeparatorFlag(boolean flag) {
		separatorFlag = flag;
	}

	/** @return whether a path that fails its check keeps no value (else it keeps the typed text) */
	public static boolean suffixFlag() {
		return suffixFlag;
	}

	public static void setSuffixFlag(boolean flag) {
		suffixFlag = flag;
	}
}
