package unnamed;

import java.awt.BorderLayout;
import java.io.File;
import java.nio.file.Path;
import java.util.List;
import java.util.function.Predicate;

import javafx.stage.FileChooser.ExtensionFilter;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;

/**
 * A file field: the chosen path and a button that opens a file chooser, with the extension filters
 * given. A chosen file is offered to the listener, and shown when the listener takes it.
 */
class FileChooserPanel extends JPanel {
	private static final long serialVersionUID = 1L;

	private final JTextField field = new JTextField(30);
	private final Messages title;
	private final List<ExtensionFilter> filters;
	private final Predicate<Path> listener;
	private Path path;

	/**
	 * @param path the path shown first, or null
	 * @param title the title of the chooser
	 * @param filters the kinds of file that can be chosen; empty for all
	 * @param listener takes a chosen path and tells whether it is accepted
	 */
	FileChooserPanel(Path path, Messages title, List<ExtensionFilter> filters, Predicate<Path> listener) {
		super(new BorderLayout(4, 0));
		this.title = title;
		this.filters = filters;
		this.listener = listener;
		field.setEditable(false);
		add(field, BorderLayout.CENTER);
		JButton browse = new JButton("...");
		browse.addActionListener(e -> choose());
		add(browse, BorderLayout.EAST);
		show(path);
	}

	/**
	 * Offers {@code chosen} to the listener and shows it when the listener accepts it.
	 * @return whether it was accepted
	 */
	boolean offer(Path chosen) {
		if (chosen == null || !listener.test(chosen))
			return false;
		show(chosen);
		return true;
	}

	private void show(Path p) {
		path = p;
		field.setText(p == null ? "" : p.toString());
	}

	private void choose() {
		JFileChooser chooser = new JFileChooser(path == null || path.toString().isEmpty() ? null : path.toFile());
		if (title != null)
			chooser.setDialogTitle(title.toString());
		for (ExtensionFilter f : filters)
			chooser.addChoosableFileFilter(toSwing(f));
		if (!filters.isEmpty())
			chooser.setFileFilter(chooser.getChoosableFileFilters()[1]);
		if (chooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION)
			offer(chooser.getSelectedFile().toPath());
	}

	/** @return a Swing filter that takes folders and the files that {@code f}'s patterns match */
	static FileFilter toSwing(ExtensionFilter f) {
		return new FileFilter() {
			@Override
			public boolean accept(File file) {
				if (file.isDirectory())
					return true;
				String name = file.getName().toLowerCase();
				for (String pattern : f.getExtensions()) {
					String p = pattern.toLowerCase();
					if (p.equals("*") || p.equals("*.*") || (p.startsWith("*") && name.endsWith(p.substring(1))) || name.equals(p))
						return true;
				}
				return false;
			}

			@Override
			public String getDescription() {
				return f.getDescription();
			}
		};
	}
}
