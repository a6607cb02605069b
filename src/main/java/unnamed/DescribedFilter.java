package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

/**
 * A Swing file filter with a description that lets folders through and the files whose extension
 * is one of a list (case does not matter).
 */
class DescribedFilter extends FileFilter {
	private final String description;
	private final ExtensionFilter extensions;

	/**
	 * @param description the text the chooser shows for this filter
	 * @param extensions the extensions accepted, without the dot
	 */
	DescribedFilter(final String description, final String[] extensions) {
		this.description = description;
		final String[] lower = new String[extensions.length];
		for (int i = 0; i < extensions.length; i++)
			lower[i] = extensions[i].toLowerCase();
		this.extensions = new ExtensionFilter(lower);
	}

	@Override
	public boolean accept(final File f) {
		return f.isDirectory() || extensions.accept(f.getParentFile(), f.getName());
	}

	@Override
	public String getDescription() {
		return description;
	}
}
