package unnamed;

import java.nio.file.Path;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

/**
 * A file of the workspace as a node of the {@link WorkspaceModel}'s tree: what a {@link ConfigDialog}
 * loads when the user accepts it. A favourite's title is marked with a star.
 */
public class LoadResult extends DataNode {
	/** The mark a favourite's title carries. */
	public static final char FAVORITE_MARK = '\u2605';

	private final Path file;
	private final String title;
	private boolean favorite;

	/**
	 * @param file the file
	 * @param favorite whether the user marked it as a favourite
	 */
	public LoadResult(Path file, boolean favorite) {
		super(String.valueOf(file.getFileName()));
		this.file = file;
		this.title = String.valueOf(file.getFileName());
		setFavorite(favorite);
	}

	/** @return the file */
	public Path getFile() {
		return file;
	}

	/** @return the title shown: the file's name, marked with a star for a favourite */
	public String getTitle() {
		return getName();
	}

	/** @return the icon the system shows for the file, or null */
	public Icon getIcon() {
		return file.toFile().exists() ? FileSystemView.getFileSystemView().getSystemIcon(file.toFile()) : null;
	}

	public boolean isFavorite() {
		return favorite;
	}

	/** Marks the file as a favourite or not; the title shows it. */
	public void setFavorite(boolean favorite) {
		this.favorite = favorite;
		setName(favorite ? FAVORITE_MARK + " " + title : title);
	}
}
