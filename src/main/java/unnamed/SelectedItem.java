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

	private void touch(boolean touch) {
		if (touch)
			modified = new Date();
	}

	@Override
	public String toString() {
		return name;
	}
}
