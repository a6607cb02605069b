package unnamed;

import geometry.Vector3;

/**
 * The scene a view shows: its origin, the centre the view turns about, the tracker that is told when
 * the centre moves, and what draws it.
 */
class Scene2 {
	/** Told of the scene's points when its centre moves. */
	interface Tracker {
		void update(Object value);
	}

	/** The point the scene's coordinates start at. */
	final Vector3 origin;
	/** The point the view turns about; at first the origin. */
	Vector3 center;
	/** Told when the centre moves, or null. */
	Tracker tracker;
	private final ViewerComponent renderer;

	/**
	 * @param origin   the point the scene's coordinates start at
	 * @param renderer what draws the scene (e.g. {@link ViewModel#getRenderer()}), may be null
	 */
	Scene2(Vector3 origin, ViewerComponent renderer) {
		this.origin = origin;
		this.center = new Vector3(origin);
		this.renderer = renderer;
	}

	/** Draws the scene again. */
	void refresh() {
		if (renderer != null)
			renderer.refresh();
	}
}
