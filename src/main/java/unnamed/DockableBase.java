package unnamed;

import java.awt.Component;

import bibliothek.gui.DockStation;
import bibliothek.gui.dock.DefaultDockable;
import bibliothek.gui.dock.action.DefaultDockActionSource;
import bibliothek.util.Path;

/**
 * The base of the program's dockable views ({@link BaseDockPanel}): a dockable with the place it is
 * kept under, the program context it was made in and the actions it offers.
 */
public abstract class DockableBase extends DefaultDockable {
	private final Object context;
	private final Path location;

	/**
	 * @param context  the program context the view is made in
	 * @param location the place the view is kept under in the dock layout
	 */
	protected DockableBase(AppContext3 context, Path location) {
		this((Object) context, location);
	}

	/**
	 * @param context  the program context the view is made in
	 * @param location the place the view is kept under in the dock layout
	 */
	protected DockableBase(AppContext4 context, Path location) {
		this((Object) context, location);
	}

	private DockableBase(Object context, Path location) {
		this.context = context;
		this.location = location;
		if (location.getSegmentCount() > 0)
			setTitleText(location.getLastSegment());
	}

	/** @return the program context the view was made in */
	public Object getContext() {
		return context;
	}

	/** @return the place the view is kept under in the dock layout */
	public Path getLocation() {
		return location;
	}

	/** @return the project of the program context the view was made in, or null when it has none */
	public Project getProject() {
		return context instanceof AppContext4 ? ((AppContext4) context).getProject() : null;
	}

	/** Shows the view: brings it to the front of the station it is docked on. */
	public void show() {
		DockStation parent = getDockParent();
		if (parent != null)
			parent.setFrontDockable(this);
	}

	/** Closes the view: takes it off the station it is docked on. */
	public void close() {
		DockStation parent = getDockParent();
		if (parent != null && parent.canDrag(this))
			parent.drag(this);
	}

	/** @return the file the view's layout is stored in, or null when it has none */
	protected abstract java.nio.file.Path getStoredPath();

	/** @return the model the view shows, or null while it shows none */
	public abstract Object getModel();

	/** @return the actions the view offers; none unless a view gives its own */
	protected DefaultDockActionSource createActionOffers() {
		return new DefaultDockActionSource();
	}

	/** The same as {@link #createActionOffers()}. */
	protected DefaultDockActionSource createActionSource() {
		return createActionOffers();
	}

	/** @return the component the view shows: its content pane unless a view gives another */
	public Component getMainComponent() {
		return getContentPane();
	}
}
