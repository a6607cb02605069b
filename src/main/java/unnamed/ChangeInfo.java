package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A node of the scene that a resource is shown by: named, shown or hidden, with the nodes below it.
 */
public class ChangeInfo {
	private final String name;
	private boolean enabled = true;
	private final List<ChangeInfo> children = new ArrayList<>();

	public ChangeInfo(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	private BoundResource resource;

	/** @return the resource the node shows, or null */
	public BoundResource getResource() {
		return resource;
	}

	/** @return the same as {@link #getResource()} */
	public BoundResource resource() {
		return resource;
	}

	/** @return the model the node shows: its resource, or null */
	public BoundResource getModel() {
		return resource;
	}

	public void setResource(BoundResource resource) {
		this.resource = resource;
	}

	/** Shows the node. */
	public void enable() {
		enabled = true;
	}

	/** Hides the node. */
	public void disable() {
		enabled = false;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** @return the nodes below this one, in their order */
	public List<ChangeInfo> children() {
		return children;
	}

	/**
	 * @param name   the name of a node below this one
	 * @param create whether to add the node when there is none of that name (null: no)
	 * @return the node, or null when there is none and none is added
	 */
	public ChangeInfo child(String name, Boolean create) {
		for (ChangeInfo child : children)
			if (child.name.equals(name))
				return child;
		if (!Boolean.TRUE.equals(create))
			return null;
		ChangeInfo child = new ChangeInfo(name);
		children.add(child);
		return child;
	}

	/** @return the named property of the node's resource as text, or null */
	public String getAttribute(String name) {
		Object value = resource != null ? resource.getProperty(name) : null;
		return value != null ? value.toString() : null;
	}
}
