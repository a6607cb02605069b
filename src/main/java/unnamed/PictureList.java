package unnamed;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The picture folders of the project, one of which is the current one (the one the views show).
 */
public class PictureList {
	private final List<Folder> folders = new CopyOnWriteArrayList<>();
	private volatile Folder current;

	/** Adds a picture folder; the first one added becomes the current one. */
	public void add(Folder folder) {
		folders.add(folder);
		if (current == null)
			current = folder;
	}

	/** @return the picture folders, in the order they were added */
	public List<Folder> getFolders() {
		return folders;
	}

	/** @return the current picture folder, or null when there is none */
	public Folder getCurrent() {
		return current;
	}

	/** Makes {@code folder} the current one; it is added when it is not in the list yet. */
	public void setCurrent(Folder folder) {
		if (folder != null && !folders.contains(folder))
			folders.add(folder);
		current = folder;
	}
}
