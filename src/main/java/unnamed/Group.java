package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A named group of an {@link ItemStore}, saved in a file of its own.
 */
public class Group {
	/** The file name extensions of group files. */
	private static final String[] FILTERS = { "grp" };

	private String name;
	private String path;
	private boolean enabled = true;
	private final PropertyMap properties = new PropertyMap();
	/** The entries of the group (the stops of a route), in their order. */
	final List<Entry> entries = new ArrayList<>();

	public Group(String name, String path) {
		this.name = name;
		this.path = path;
	}

	/** @return the file name extensions of group files */
	public static String[] defaultFilters() {
		return FILTERS.clone();
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/** @return the file of the group */
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public PropertyMap getProperties() {
		return properties;
	}

	/**
	 * Writes the group: the header, then its name, path and state, then its properties as
	 * key and value texts.
	 *
	 * @param target    where to write
	 * @param header    the text the file starts with
	 * @param version   the version of the format
	 * @param extra     more properties written after the group's own, may be null
	 * @param withEmpty whether properties without a value are written too
	 * @param comment   a comment written last, may be null
	 */
	public void export(OutputTarget target, String header, String version, PropertyMap extra, boolean withEmpty,
			String comment) throws IOException {
		target.writeUTF(header != null ? header : "");
		target.writeUTF(version != null ? version : "");
		target.writeUTF(name != null ? name : "");
		target.writeUTF(path != null ? path : "");
		target.writeBoolean(enabled);
		PropertyMap all = new PropertyMap(properties);
		if (extra != null)
			all.putAll(extra);
		if (!withEmpty)
			all.values().removeIf(v -> v == null || v.toString().isEmpty());
		target.writeInt(all.size());
		for (Map.Entry<String, Object> e : all.entrySet()) {
			target.writeUTF(e.getKey());
			target.writeUTF(e.getValue() != null ? e.getValue().toString() : "");
		}
		target.writeUTF(comment != null ? comment : "");
		target.flush();
	}

	/** Saves the group to its file. */
	public void persist() throws IOException {
		try (OutputTarget target = new OutputTarget(new FileOutputStream(path))) {
			export(target, "group", "1", null, true, null);
		}
	}

	@Override
	public String toString() {
		return name;
	}

	/** @return the live list of the group's entries, in their order */
	public List<Entry> getEntries() {
		return entries;
	}

	/** Takes {@code entry} out of the group. */
	public void removeEntry(Entry entry) {
		entries.remove(entry);
	}

	/**
	 * Adds a stop to the end of the group (a route). The entry is named after its axis, as
	 * {@link Entry#parseNormal(String)} reads it ("" when it has none).
	 *
	 * @param id        the entry's number
	 * @param position  where the stop is
	 * @param angle     the angle turned by, in radians
	 * @param normal    the axis turned about, may be null
	 * @param direction the direction looked in, may be null
	 * @param duration  how long the stop lasts, in milliseconds
	 * @param note      the user's note
	 * @return the entry added
	 */
	public Entry addEntry(int id, geometry.Point3 position, float angle, geometry.Normal3f normal,
			geometry.Vector3 direction, long duration, String note) {
		Entry entry = new Entry(String.valueOf(id), axisName(normal));
		entry.setPosition(position);
		entry.setAngle(angle);
		entry.setNormal(normal);
		entry.setDirection(direction);
		entry.setAmount(duration);
		entry.setNote(note);
		entry.setIndex(entries.size());
		entries.add(entry);
		return entry;
	}

	private static String axisName(geometry.Normal3f n) {
		if (n == null)
			return "";
		double[] c = { n.x, n.y, n.z };
		int axis = Math.abs(c[0]) >= Math.abs(c[1]) ? (Math.abs(c[0]) >= Math.abs(c[2]) ? 0 : 2)
				: (Math.abs(c[1]) >= Math.abs(c[2]) ? 1 : 2);
		return (c[axis] < 0 ? "-" : "") + "xyz".charAt(axis);
	}
}
