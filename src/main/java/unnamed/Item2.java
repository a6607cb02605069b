package unnamed;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import geometry.Vector3;

/**
 * An item of a project: a name, a type, a description, its orientation in the scene, the status
 * flags that its work has reached, free properties, and a count and time of its changes.
 */
public class Item2 {
	/** The names of the item types, as the settings give them. */
	public static String[] typeNames = null;
	/** The values of the item types, in the order of {@link #typeNames}. */
	public static String[] typeValues = null;
	/** The type that a new item has. */
	public static String defaultTypeName = null;

	private String name = "";
	private String type = defaultTypeName;
	private String description = "";
	private Vector3 orientation = new Vector3(0.0, 0.0, 1.0);
	private int statusFlags;
	private boolean editable = true;
	private boolean connected;
	private final Map<Object, Object> properties = new HashMap<>();
	private int counter;
	private Date timestamp;
	private boolean modified;
	private String category = "";
	private int level;
	private boolean locked;
	private boolean dirty;
	private boolean upToDate = true;
	private final java.util.List<Item2> children = new java.util.ArrayList<>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
		modified = true;
	}

	public String getType() {
		return type == null ? "" : type;
	}

	public void setType(String type) {
		this.type = type;
		modified = true;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description == null ? "" : description;
		modified = true;
	}

	/** @return the direction the item faces, a unit vector */
	public Vector3 getOrientation() {
		return orientation;
	}

	/** Turns the item to face {@code orientation} (made a unit vector). */
	public void setOrientation(Vector3 orientation) {
		Vector3 v = new Vector3(orientation);
		if (v.length() > 0)
			v.normalize();
		this.orientation = v;
		modified = true;
	}

	/** @return whether the item has reached {@code status} (a flag number 0..31) */
	public boolean hasStatus(byte status) {
		return (statusFlags & (1 << status)) != 0;
	}

	/** Marks {@code status} (a flag number 0..31) as reached or not. */
	public void setStatus(byte status, boolean reached) {
		if (reached)
			statusFlags |= 1 << status;
		else
			statusFlags &= ~(1 << status);
		modified = true;
	}

	public boolean isEditable() {
		return editable;
	}

	public void setEditable(boolean editable) {
		this.editable = editable;
	}

	/** @return whether the item is connected to its device or source */
	public boolean isConnected() {
		return connected;
	}

	public void setConnected(boolean connected) {
		this.connected = connected;
	}

	/** @return the property stored under {@code key}, or null */
	public Object getProperty(Object key) {
		return properties.get(key);
	}

	public void setProperty(Object key, Object value) {
		if (value == null)
			properties.remove(key);
		else
			properties.put(key, value);
		modified = true;
	}

	/** @return how often the item was changed */
	public int getCounter() {
		return counter;
	}

	public void setCounter(int counter) {
		this.counter = counter;
	}

	/** @return when the item was last changed, or null */
	public Date getTimestamp() {
		return timestamp;
	}

	/**
	 * @param timestamp when the item was changed
	 * @param modified whether this marks the item as changed
	 */
	public void setTimestamp(Date timestamp, boolean modified) {
		this.timestamp = timestamp;
		if (modified)
			this.modified = true;
	}

	/** @return whether the item has changes not yet saved */
	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/** @return the same as {@link #hasStatus(byte)} */
	public boolean hasFlag(byte flag) {
		return hasStatus(flag);
	}

	/** @return the category of the item */
	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category == null ? "" : category;
	}

	private double limit = Double.POSITIVE_INFINITY;

	/** @return the item's limit (an angle, in degrees), infinite when it has none */
	public double getLimit() {
		return limit;
	}

	public void setLimit(double limit) {
		this.limit = limit;
	}

	/** @return the attribute {@code key} of the item, or null */
	public Object getAttribute(String key) {
		return getProperty(key);
	}

	/** @return the depth of the item in its tree: 0 for a top item */
	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	/** @return the item's children, in order */
	public java.util.List<Item2> getChildren() {
		return children;
	}

	public boolean hasChildren() {
		return !children.isEmpty();
	}

	/** @return whether the item is being worked on and may not be changed */
	public boolean isLocked() {
		return locked;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	/** @return whether the item has changes that are not shown yet */
	public boolean needsRefresh() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	/** @return whether the item's data is to be read anew */
	public boolean canUpdate() {
		return !upToDate;
	}

	/** Marks the item's data as to be read anew. */
	public void reset() {
		upToDate = false;
	}

	/** Marks the item's data as read anew. */
	public void setUpToDate(boolean upToDate) {
		this.upToDate = upToDate;
	}

	/**
	 * Takes over settings.
	 * @param settings the settings, put into the item's properties
	 * @param apply whether they are taken over; the item then has changes not shown yet
	 */
	public void applySettings(PropertyMap settings, boolean apply) {
		if (!apply || settings == null)
			return;
		properties.putAll(settings);
		modified = true;
		dirty = true;
	}

	/** Takes over the values of {@code other}. */
	public void copyFrom(Item2 other) {
		name = other.name;
		type = other.type;
		description = other.description;
		orientation = new Vector3(other.orientation);
		statusFlags = other.statusFlags;
		editable = other.editable;
		connected = other.connected;
		properties.clear();
		properties.putAll(other.properties);
		counter = other.counter;
		timestamp = other.timestamp;
		category = other.category;
		limit = other.limit;
		modified = true;
	}

	/** @return a new item with the values of this one */
	public Item2 copy() {
		Item2 copy = new Item2();
		copy.copyFrom(this);
		return copy;
	}

	@Override
	public String toString() {
		return getName();
	}
}
