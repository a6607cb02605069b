package unnamed;

import java.io.File;
import java.util.Collections;
import java.util.List;

/**
 * What the user did in a {@link FileDialog}: whether a choice was made, and the files chosen.
 */
public class FileDialogResult {
	private final boolean approved;
	private final List<File> files;

	/**
	 * @param approved whether the user confirmed a choice
	 * @param files the files chosen (empty when the user cancelled)
	 */
	public FileDialogResult(boolean approved, List<File> files) {
		this.approved = approved && !files.isEmpty();
		this.files = Collections.unmodifiableList(files);
	}

	/** @return whether the user confirmed a choice */
	public boolean isApproved() {
		return approved;
	}

	/** @return the file chosen (the first one of several), or null when none was */
	public File getSelectedFile() {
		return files.isEmpty() ? null : files.get(0);
	}

	/** The same as {@link #getSelectedFile()}. */
	public File getFile() {
		return getSelectedFile();
	}

	/** @return all the files chosen */
	public List<File> getFiles() {
		return files;
	}
}
