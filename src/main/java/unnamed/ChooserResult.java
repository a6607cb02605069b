package unnamed;

import java.io.File;
import java.util.Collections;
import java.util.List;

import javafx.stage.FileChooser.ExtensionFilter;

/**
 * How a file dialog of {@link FileDialogs} ended: whether the user approved, the files chosen and
 * the extension filter that was selected.
 */
public class ChooserResult {
	private final boolean approved;
	private final List<File> files;
	private final ExtensionFilter filter;

	/**
	 * @param approved whether the user approved the choice
	 * @param files the files chosen, in order (empty when none)
	 * @param filter the filter selected when the dialog closed, or null
	 */
	public ChooserResult(boolean approved, List<File> files, ExtensionFilter filter) {
		this.approved = approved;
		this.files = files == null ? Collections.emptyList() : Collections.unmodifiableList(files);
		this.filter = filter;
	}

	/** @return whether the user approved the choice */
	public boolean isApproved() {
		return approved;
	}

	/** @return the same as {@link #isApproved()} */
	public boolean isAccepted() {
		return approved;
	}

	/** @return the same as {@link #isApproved()} */
	public boolean isConfirmed() {
		return approved;
	}

	/** @return the files chosen, in order; empty when none were */
	public List<File> getFiles() {
		return files;
	}

	/** @return the first file chosen, or null when none was */
	public File getFile() {
		return files.isEmpty() ? null : files.get(0);
	}

	/** @return the extension filter selected when the dialog closed, or null */
	public ExtensionFilter getFilter() {
		return filter;
	}

	/** @return the same as {@link #getFilter()} */
	public ExtensionFilter getSelectedFilter() {
		return filter;
	}
}
