package unnamed;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An item the user picked or a file import made: its name, description, times and properties, and the
 * project it belongs to. A {@link ConfigDialog} opens with the workspace entry of that name selected.
 */
public class SelectedItem {
	private final App app;
	private final Project project;
	private String name = "";
	private String description = "";
	private Date created;
	private Date modified;
	private final Map<String, Object> properties = new LinkedHashMap<>();

	/** An item of no project. */
	public SelectedItem() {
		this(null, null);
	}

	/**
	 * @param app the program the item belongs to
	 * @param project the project the item belongs to
	 */
	public SelectedItem(App app, Project project) {
		this.app = app;
		this.project = project;
	}

	/** @return the project the item belongs to, or null */
	public Project getProject() {
		return project;
	}

	public String getName() {
		return name;
	}

	/**
	 * @param name the item's name
	 * @param touch whether the item counts as modified now
	 */
	public void setName(String name, boolean touch) {
		this.name = name == null ? "" : name;
		touch(touch);
	}

	public String getDescription() {
		return description;
	}

	/**
	 * @param description the item's description
	 * @param touch whether the item counts as modified now
	 * @param append whether the text is added to the description there is
	 */
	public void setDescription(String description, boolean touch, boolean append) {
		String text = description == null ? "" : description;
		this.description = append ? this.description + text : text;
		touch(touch);
	}

	public Date getCreated() {
		return created;
	}

	public void setCreated(Date created) {
		this.created = created;
	}

	public Date getModified() {
		return modified;
	}

	public void setModified(Date modified) {
		this.modified = modified;
	}

	/** @return the value of the property {@code key}, or null */
	public Object getProperty(String key) {
		return properties.get(key);
	}

	/**
	 * @param key the property's name
	 * @param value its value; null removes it
	 * @param touch whether the item counts as modified now
	 */
	public void setProperty(String key, Object value, boolean touch) {
		if (value == null)
			properties.remove(key);
		else
			properties.put(key, value);
		touch(touch);
	}

	/**
	 * @param key the property's name
	 * @param touch whether the item counts as modified now
	 */
	public void removeProperty(String key, boolean touch) {
		properties.remove(key);
		touch(touch);
	}

	private measure.Angle position = new measure.Angle();
	private measure.Matrix orientation;
	private BrowserLauncher link;
	private String type = "";
	private TableNode parent;

	/** @return a copy of the item's position */
	public measure.Angle getPosition() {
		return new measure.Angle(position);
	}

	/**
	 * @param position    where the item is
	 * @param orientation how the item is turned, or null to keep it as it is
	 * @param touch       whether the item counts as modified now
	 */
	public void setPosition(measure.Angle position, measure.Matrix orientation, boolean touch) {
		this.position = position == null ? new measure.Angle() : new measure.Angle(position);
		if (orientation != null)
			this.orientation = new measure.Matrix(orientation);
		touch(touch);
	}

	/** @return how the item is turned, or null when it never was */
	public measure.Matrix getOrientation() {
		return orientation == null ? null : new measure.Matrix(orientation);
	}

	public BrowserLauncher getLink() {
		return link;
	}

	/** @param link what the item links to (a web page or a file), or null */
	public void setLink(BrowserLauncher link, boolean touch) {
		this.link = link;
		touch(touch);
	}

	public String getType() {
		return type;
	}

	/**
	 * @param type  the item's type
	 * @param touch whether the item counts as modified now
	 * @param store whether the type is kept among the item's properties too (under "type")
	 */
	public void setType(String type, boolean touch, boolean store) {
		this.type = type == null ? "" : type;
		if (store)
			properties.put("type", this.type);
		touch(touch);
	}

	/** @return the node of the group the item is placed in, or null */
	public TableNode getParent() {
		return parent;
	}

	/**
	 * Places the item in the group of {@code parent}, taking it out of the group it was in.
	 *
	 * @param name the name the item takes there, or null to keep its own
	 */
	public void setParent(TableNode parent, String name) {
		if (this.parent != null)
			this.parent.removeItem(this);
		this.parent = parent;
		if (parent != null)
			parent.addItem(this);
		if (name != null)
			this.name = name;
	}

	private void touch(boolean touch) {
		if (touch)
			modified = new Date();
	}

	@Override
	public String toString() {
		return name;
	}
}
