package unnamed;

/**
 * What a view shows: the default view, the 3D view, or the local areas of the sites (those attached to the
 * site, or the nearest ones), which need the 3D view.
 */
public enum ViewMode {
	/** The default view. */
	DEFAULT,
	/** The 3D view. */
	VIEW3D,
	/** The local areas attached to the site. */
	DISPLAY_ATTACHED_SITE_LOCAL_AREAS,
	/** The local areas nearest to the site. */
	DISPLAY_NEAREST_SITE_LOCAL_AREAS;

	/** @return the place of the mode among the view choices, counted from 1 */
	public int getIndex() {
		return ordinal() + 1;
	}
}
