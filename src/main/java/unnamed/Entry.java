package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.stream.Stream;

/**
 * An entry of a group: its id, name, title and note, the angle it turns by, how long it lasts,
 * its place in the group, its start and end, and the items linked to it.
 */
public class Entry implements BaseEntry {
	private String id;
	private String name;
	private String title;
	private String note;
	private int index;
	private long amount;
	private double angle;
	private final Calendar start = Calendar.getInstance();
	private final Calendar end = Calendar.getInstance();
	private final List<Project> items = new ArrayList<>();
	private ItemStore store;

	public Entry() {
	}

	public Entry(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	/** @return the text shown for the entry: its title, else its name */
	public String getLabel() {
		return title != null ? title : name;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	/** @return the place of the entry in its group */
	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	/** @return how long the entry lasts, in milliseconds */
	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	/** @return the same as {@link #getAmount()} */
	public long getDuration() {
		return amount;
	}

	/** @return the angle the entry turns by, in radians */
	public double getAngle() {
		return angle;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	private geometry.Point3 position = new geometry.Point3();
	private geometry.Normal3f normal;
	private geometry.Vector3 direction;

	/** @return where the entry is (a stop of a route); the origin until it is set */
	public geometry.Point3 getPosition() {
		return position;
	}

	public void setPosition(geometry.Point3 position) {
		this.position = position != null ? position : new geometry.Point3();
	}

	/** @return the axis the entry turns about, or null */
	public geometry.Normal3f getNormal() {
		return normal;
	}

	public void setNormal(geometry.Normal3f normal) {
		this.normal = normal;
	}

	/** @return the direction the entry looks in, or null */
	public geometry.Vector3 getDirection() {
		return direction;
	}

	public void setDirection(geometry.Vector3 direction) {
		this.direction = direction;
	}

	/**
	 * @param name the name of an axis, "x", "y" or "z", with a "-" before it for the opposite direction
	 * @return the unit vector along that axis, or null when the name is empty or no axis
	 */
	public static geometry.Normal3f parseNormal(String name) {
		if (name == null)
			return null;
		String s = name.trim().toLowerCase(java.util.Locale.ROOT);
		double sign = 1;
		if (s.startsWith("-") || s.startsWith("+")) {
			sign = s.charAt(0) == '-' ? -1 : 1;
			s = s.substring(1).trim();
		}
		switch (s) {
		case "x":
			return new geometry.Normal3f(sign, 0, 0);
		case "y":
			return new geometry.Normal3f(0, sign, 0);
		case "z":
			return new geometry.Normal3f(0, 0, sign);
		default:
			return null;
		}
	}

	/** @return when the entry starts; changes to it change the entry */
	public Calendar getStart() {
		return start;
	}

	/** @return when the entry ends; changes to it change the entry */
	public Calendar getEnd() {
		return end;
	}

	/** @return the items linked to the entry */
	public Stream<Project> getItems() {
		return items.stream();
	}

	/** Links an item to the entry, once. */
	public void addItem(Project item) {
		if (item != null && !items.contains(item))
			items.add(item);
	}

	public void removeItem(Project item) {
		items.remove(item);
	}

	/** @return whether the entry is linked to a store */
	public boolean isLinked() {
		return store != null;
	}

	/** Links the entry to a store; null unlinks it. */
	public void setStore(ItemStore store) {
		this.store = store;
	}

	@Override
	public ItemStore getStore() {
		return store;
	}

	@Override
	public String toString() {
		return String.valueOf(getLabel());
	}
}
