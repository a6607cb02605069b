package unnamed;

import java.awt.Component;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A view of the program: the component that shows it and the window that owns it. The views
 * that are open are kept, and the one last activated is the active view.
 */
public class View {
	private static final List<View> all = new CopyOnWriteArrayList<>();
	private static volatile View active;

	private final Owner owner;
	private final Component component;

	/**
	 * Opens a view: it is added to the open views.
	 * @param owner the window that owns the view
	 * @param component the component that shows it
	 */
	public View(Owner owner, Component component) {
		this.owner = owner;
		this.component = component;
		all.add(this);
	}

	/** @return the window that owns the view */
	public Owner getOwner() {
		return owner;
	}

	/** @return the document the view shows, drawn in its component */
	public Document getDocument() {
		return new Document(component);
	}

	/** @return the component that shows the view */
	public Component getComponent() {
		return component;
	}

	/** Makes this view the active one. */
	public void activate() {
		active = this;
	}

	/** Closes the view: it leaves the open views, and is no longer active. */
	public void close() {
		all.remove(this);
		if (active == this)
			active = null;
	}

	/** @return the view last activated that is still open, or null */
	public static View getActive() {
		return active;
	}

	/** @return the open views, in the order they were opened */
	public static List<View> getAll() {
		return all;
	}
}
