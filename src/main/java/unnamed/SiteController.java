package unnamed;

import geometry.Vector3;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Places a project's site marks: a mark is made, then placed at a point of a folder, and the site's viewer
 * shows the marks placed.
 */
public class SiteController {
	/** A mark of the site. */
	public static class Mark {
		private final String name;
		private Camera2 item;
		private Vector3 position;
		private Folder folder;

		Mark(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}

		/** @return the object the mark is attached to, or null */
		public Camera2 getItem() {
			return item;
		}

		public Vector3 getPosition() {
			return position;
		}

		public Folder getFolder() {
			return folder;
		}
	}

	private final List<Mark> marks = new CopyOnWriteArrayList<>();
	private SiteViewer viewer;

	/** @return a new mark, not yet placed; a null name gives it a numbered one */
	public Mark createMark(String name) {
		return new Mark(name != null ? name : "mark " + (marks.size() + 1));
	}

	/**
	 * @param mark the mark to place
	 * @param item the object it is attached to, or null
	 * @param position where it goes, in the folder's coordinates
	 * @param folder the folder it belongs to
	 * @param add whether it is added to the site's marks (when not there yet)
	 * @param show whether the site's viewer shows it now
	 */
	public void placeMark(Mark mark, Camera2 item, Vector3 position, Folder folder, boolean add, boolean show) {
		mark.item = item;
		mark.position = new Vector3(position);
		mark.folder = folder;
		if (add && !marks.contains(mark))
			marks.add(mark);
		if (show && viewer != null)
			viewer.repaint();
	}

	/** @return the marks placed */
	public List<Mark> getMarks() {
		return marks;
	}

	/** @return the viewer that shows the site, or null when none is shown */
	public SiteViewer getViewer() {
		return viewer;
	}

	public void setViewer(SiteViewer viewer) {
		this.viewer = viewer;
	}
}
