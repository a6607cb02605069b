package unnamed;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * An object of the project that holds media files (videos, sounds and pictures), shown by
 * {@link MediaPreviewDialog} when it is selected.
 */
public class MediaSource extends Camera2 {

	private final List<MediaItem> items = new ArrayList<>();
	private int selected = -1;

	public MediaSource() {
	}

	public MediaSource(String name) {
		super(name);
	}

	/**
	 * Adds a file (once: a file already held is not added again).
	 *
	 * @param path the file
	 * @param select whether the file becomes the item selected
	 * @param modified whether the project is marked as changed
	 * @return the index of the file's item
	 */
	public synchronized int addPath(Path path, boolean select, boolean modified) {
		MediaItem item = MediaItem.of(path.toAbsolutePath());
		int index = items.indexOf(item);
		if (index < 0) {
			items.add(item);
			index = items.size() - 1;
			if (modified)
				setModified(true);
		}
		if (select)
			selected = index;
		return index;
	}

	/**
	 * Removes the item at {@code index}.
	 *
	 * @param modified whether the project is marked as changed
	 */
	public synchronized void removeItem(int index, boolean modified) {
		items.remove(index);
		if (selected == index)
			selected = -1;
		else if (selected > index)
			selected--;
		if (modified)
			setModified(true);
	}

	/** @return the items, in the order they were added */
	public synchronized List<MediaItem> getItems() {
		return new ArrayList<>(items);
	}

	/** @return the item selected, or null */
	public synchronized MediaItem getSelectedItem() {
		return selected >= 0 ? items.get(selected) : null;
	}
}
