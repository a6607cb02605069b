package unnamed;

import java.util.Date;
import java.util.EnumSet;
import java.util.Set;

import geometry.Vector3;

/**
 * An element of a structure: its type and group, its description, the state its processing is
 * in, the axis it is turned about, the flags it has reached, whether hulls and an image were made
 * for it, how often it is counted, and the changes not yet shown. Its data is valid until it is
 * invalidated; it is then read anew.
 */
public class ElementData extends ChangeEvent2 {
	private String type = "";
	private String group = "";
	private String description = "";
	private String state = "";
	private Vector3 axis = new Vector3(0.0, 0.0, 1.0);
	private int flags;
	private boolean hulls;
	private boolean image;
	private int count;
	private boolean excluded;
	private boolean paired;
	private boolean valid = true;
	private Date timestamp;
	private final Set<ChangeType> pendingChanges = EnumSet.noneOf(ChangeType.class);

	/** @return the kind of element */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type == null ? "" : type;
	}

	/** @return the group the element belongs to */
	public String getGroup() {
		return group;
	}

	public void setGroup(String group) {
		this.group = group == null ? "" : group;
	}

	/** @return the property {@code key} of the element, or null */
	public Object getProperty(String key) {
		return getProperties().get(key);
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description == null ? "" : description;
	}

	/** @return the name of the state the element's processing is in */
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state == null ? "" : state;
	}

	/** @return the axis the element is turned about, a unit vector */
	public Vector3 getAxis() {
		return axis;
	}

	/** Sets the axis the element is turned about (made a unit vector). */
	public void setAxis(Vector3 axis) {
		Vector3 v = new Vector3(axis);
		if (v.length() > 0)
			v.normalize();
		this.axis = v;
	}

	/** @return whether the element has reached {@code flag} (a flag number 0..31) */
	public boolean hasFlag(byte flag) {
		return (flags & (1 << flag)) != 0;
	}

	/** Marks {@code flag} (a flag number 0..31) as reached or not. */
	public void setFlag(byte flag, boolean reached) {
		if (reached)
			flags |= 1 << flag;
		else
			flags &= ~(1 << flag);
	}

	/** @return whether hulls were made for the element */
	public boolean hasHulls() {
		return hulls;
	}

	public void setHulls(boolean hulls) {
		this.hulls = hulls;
	}

	/** @return whether an image was made for the element */
	public boolean hasImage() {
		return image;
	}

	public void setImage(boolean image) {
		this.image = image;
	}

	/** @return how often the element is counted */
	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	/** @return whether the element is left out of processing */
	public boolean isExcluded() {
		return excluded;
	}

	public void setExcluded(boolean excluded) {
		this.excluded = excluded;
	}

	/** @return whether the element is paired with a partner */
	public boolean isPaired() {
		return paired;
	}

	public void setPaired(boolean paired) {
		this.paired = paired;
	}

	/**
	 * Takes over processing settings.
	 * @param settings the settings, put into the element's properties
	 * @param apply whether they are taken over; the element is then to be shown anew
	 */
	public void applySettings(PropertyMap settings, boolean apply) {
		if (!apply || settings == null)
			return;
		getProperties().putAll(settings);
		touch();
		pendingChanges.add(ChangeType.SPECIFIC_DATA_MODIFIED);
	}

	/** @return whether the element's data is to be read anew */
	public boolean needsReload() {
		return !valid;
	}

	/** @return whether changes of the element are not shown yet */
	public boolean needsRefresh() {
		return !pendingChanges.isEmpty();
	}

	/** Marks the element's data as no longer valid. */
	public void invalidate() {
		valid = false;
	}

	public void setValid(boolean valid) {
		this.valid = valid;
	}

	/** Records {@code change} as not yet shown, or as shown. */
	public void setChanged(ChangeType change, boolean pending) {
		if (pending)
			pendingChanges.add(change);
		else
			pendingChanges.remove(change);
	}

	/** @return when the element was last processed, or null */
	public Date getTimestamp() {
		return timestamp;
	}

	/**
	 * @param timestamp when the element was processed
	 * @param modified whether this counts as a change of the element
	 */
	public void setTimestamp(Date timestamp, boolean modified) {
		this.timestamp = timestamp;
		if (modified)
			setLastModifiedDate(timestamp);
	}

	private String sizeSuffix = "";
	private Vector3 dimensions;
	private ElementData parent;
	private int stateCode = -1;
	private int modeCode = -1;
	private final java.util.Map<Integer, Integer> levelStates = new java.util.HashMap<>();
	private final java.util.Map<String, String> referenceNames = new java.util.HashMap<>();

	/** The same as {@link #getProperty(String)}. */
	public Object getAttribute(String key) {
		return getProperty(key);
	}

	/** @return the value under {@code key} as text (numbers to three decimals), "" when there is none */
	public String formatValue(String key) {
		Object value = getProperty(key);
		if (value == null)
			return "";
		if (value instanceof Double || value instanceof Float)
			return String.format("%.3f", ((Number) value).doubleValue());
		return value.toString();
	}

	/** @return the check result under {@code key}: 1 passed, 0 failed, -1 not checked */
	public int getStatus(String key) {
		Object value = getProperty(key);
		if (value instanceof Boolean)
			return (Boolean) value ? 1 : 0;
		return value instanceof Number ? ((Number) value).intValue() : -1;
	}

	/** @return the flag under {@code key}: 1 set, 0 not set, -1 unknown */
	public int getFlagCode(String key) {
		Object value = getProperty(key);
		return value instanceof Boolean ? ((Boolean) value ? 1 : 0) : -1;
	}

	/** @return the size class the element's value names end in */
	public String getSizeSuffix() {
		return sizeSuffix;
	}

	public void setSizeSuffix(String sizeSuffix) {
		this.sizeSuffix = sizeSuffix == null ? "" : sizeSuffix;
	}

	/** @return the element's extent along x, y and z, or null */
	public Vector3 getDimensions() {
		return dimensions;
	}

	public void setDimensions(Vector3 dimensions) {
		this.dimensions = dimensions;
	}

	/** @return the path of the element in the site tree */
	public String getPath() {
		return getSiteNodePath();
	}

	/** @return the name of the file attached to the element without folder and extension, "" for none */
	public String getBaseName() {
		return getAttachedFile() == null ? "" : org.apache.commons.io.FilenameUtils.getBaseName(getAttachedFile());
	}

	/** @return the name of the element the value {@code key} refers to, "" for none */
	public String getNameFor(String key) {
		return referenceNames.getOrDefault(key, "");
	}

	public void setNameFor(String key, String name) {
		referenceNames.put(key, name);
	}

	/** @return the element that holds this one, or null */
	public ElementData getParent() {
		return parent;
	}

	public void setParent(ElementData parent) {
		this.parent = parent;
	}

	/** @return whether the processing is running for the element: 1 yes, 0 no, -1 unknown */
	public int getStateCode() {
		return stateCode;
	}

	public void setStateCode(int stateCode) {
		this.stateCode = stateCode;
	}

	/** @return how the processing ended: 1 with warnings, 0 with errors, -1 unknown */
	public int getModeCode() {
		return modeCode;
	}

	public void setModeCode(int modeCode) {
		this.modeCode = modeCode;
	}

	/** @return the check result at detail level {@code level}: 1 passed, 0 failed, -1 not checked */
	public int getLevelState(int level) {
		return levelStates.getOrDefault(level, -1);
	}

	public void setLevelState(int level, int state) {
		levelStates.put(level, state);
	}

	/** @return whether the element was checked at detail level {@code level} */
	public boolean supportsLevel(int level) {
		return levelStates.containsKey(level);
	}

	/** @return the element's classification: its type, and its group when it has one */
	public String getSummary() {
		return group.isEmpty() ? type : type + " / " + group;
	}
}
