package unnamed;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import measure.Matrix;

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

	/** @return the group as lists show it: its name */
	public String getText() {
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

	/**
	 * Adds a step to the end of the group: it moves by {@code delta} and turns by {@code angle} about the axis
	 * named {@code axis} ({@link Entry#parseNormal(String)}), for {@code duration} milliseconds.
	 *
	 * @return the entry added
	 */
	public Entry createEntry(int id, geometry.Normal3f delta, float angle, String axis, long duration, String note) {
		return addEntry(id, new geometry.Point3(delta.x, delta.y, delta.z), angle, Entry.parseNormal(axis), null,
				duration, note);
	}

	/** Numbers the entries again in their order, as they are kept. */
	public void refresh() {
		for (int i = 0; i < entries.size(); i++)
			entries.get(i).setIndex(i);
	}

	// ==== the group as a path that an Account moves along ====

	private int index = -1;
	private double progress;
	private Matrix current;

	/** @return the group's number in the file it is written to, or -1 */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/** @return the entries as the frames of a path: a stop each, held for its duration */
	public List<Entry> getFrames() {
		return entries;
	}

	/** @return how long the path takes: the durations of its entries, in milliseconds */
	public long getDuration() {
		long total = 0;
		for (Entry entry : entries)
			total += entry.getDuration();
		return total;
	}

	/**
	 * @param frame the number of an entry
	 * @param blend how far the path got from that entry to the next, 0 to 1
	 * @return the placement there: the entry's position and turn, blended into the next entry's
	 */
	public Matrix getFrameMatrix(int frame, float blend) {
		if (entries.isEmpty())
			return MatrixUtil.newIdentity();
		frame = Math.max(0, Math.min(entries.size() - 1, frame));
		Matrix from = frameMatrix(entries.get(frame));
		if (frame + 1 >= entries.size() || blend <= 0)
			return from;
		Matrix to = frameMatrix(entries.get(frame + 1));
		org.jogamp.vecmath.Quat4d q1 = new org.jogamp.vecmath.Quat4d(), q2 = new org.jogamp.vecmath.Quat4d();
		from.get(q1);
		to.get(q2);
		q1.interpolate(q2, Math.min(1.0, blend));
		org.jogamp.vecmath.Vector3d t1 = new org.jogamp.vecmath.Vector3d(), t2 = new org.jogamp.vecmath.Vector3d();
		from.get(t1);
		to.get(t2);
		t1.interpolate(t2, Math.min(1.0, blend));
		Matrix m = new Matrix();
		m.set(q1, t1, 1.0);
		return m;
	}

	private static Matrix frameMatrix(Entry entry) {
		Matrix m = MatrixUtil.newIdentity();
		if (entry.getNormal() != null && entry.getNormal().length() > 0)
			m.set(new org.jogamp.vecmath.AxisAngle4d(entry.getNormal(), entry.getAngle()));
		if (entry.getPosition() != null)
			m.setTranslation(new org.jogamp.vecmath.Vector3d(entry.getPosition()));
		return m;
	}

	/**
	 * Finds the placement on the path at a time, and keeps it as the current one.
	 *
	 * @param start when the path starts, in milliseconds
	 * @param time  the time, in milliseconds
	 * @param hint  when given, its first value tells whether the time lies past the path's end
	 * @return the placement at that time
	 */
	public Matrix evaluate(long start, long time, boolean[] hint) {
		long elapsed = time - start;
		long duration = getDuration();
		boolean past = elapsed >= duration;
		if (hint != null && hint.length > 0)
			hint[0] = past;
		progress = duration > 0 ? Math.max(0.0, Math.min(1.0, elapsed / (double) duration)) : 1.0;
		int frame = 0;
		float blend = 0;
		if (past)
			frame = entries.size() - 1;
		else if (elapsed > 0)
			for (long before = 0; frame < entries.size(); frame++) {
				long length = entries.get(frame).getDuration();
				if (elapsed < before + length) {
					blend = length > 0 ? (elapsed - before) / (float) length : 0;
					break;
				}
				before += length;
			}
		current = getFrameMatrix(frame, blend);
		return current;
	}

	/** @return the placement found last, or the one at the path's end when none was */
	public Matrix getCurrentMatrix() {
		return current != null ? current : getFrameMatrix(entries.size() - 1, 0);
	}

	/** @return how far the last placement found got along the path: 0 at its start, 1 at its end */
	public double getOrigin() {
		return progress;
	}

	/** Forgets the placement found last: the path starts over. */
	public void reset() {
		current = null;
		progress = 0;
	}

	/** Writes the path: its name, then each entry's position, turn and duration. */
	public void write(java.io.DataOutputStream out, String version, boolean isPartial, java.nio.file.Path file)
			throws IOException {
		out.writeUTF(name != null ? name : "");
		out.writeInt(entries.size());
		for (Entry entry : entries) {
			geometry.Point3 p = entry.getPosition();
			out.writeDouble(p != null ? p.x : 0);
			out.writeDouble(p != null ? p.y : 0);
			out.writeDouble(p != null ? p.z : 0);
			geometry.Normal3f n = entry.getNormal();
			out.writeDouble(n != null ? n.x : 0);
			out.writeDouble(n != null ? n.y : 0);
			out.writeDouble(n != null ? n.z : 0);
			out.writeDouble(entry.getAngle());
			out.writeLong(entry.getDuration());
		}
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
