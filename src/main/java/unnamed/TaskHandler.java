package unnamed;

import geometry.Vector3;

import java.util.ArrayList;
import java.util.List;

/**
 * Opens pictures for the user: each picture opened is shown from its origin, with the view it was
 * last shown with, and becomes the current one.
 */
public class TaskHandler {
	private final List<Photo> opened = new ArrayList<>();
	private Photo current;
	private Vector3 origin;
	private ViewContext view;

	/**
	 * @param photo the picture to open
	 * @param origin the point it is shown from, or null
	 * @param view the view it is shown with, or null
	 * @param select whether it becomes the current picture
	 * @return whether the picture was opened
	 */
	public synchronized boolean open(Photo photo, Vector3 origin, ViewContext view, boolean select) {
		if (photo == null)
			return false;
		if (!opened.contains(photo))
			opened.add(photo);
		if (select) {
			current = photo;
			this.origin = origin;
			this.view = view;
		}
		return true;
	}

	/** @return the picture opened last with {@code select}, or null */
	public synchronized Photo getCurrent() {
		return current;
	}

	public synchronized Vector3 getOrigin() {
		return origin;
	}

	public synchronized ViewContext getView() {
		return view;
	}

	/** @return the pictures opened, in order */
	public synchronized List<Photo> getOpened() {
		return new ArrayList<>(opened);
	}
}
