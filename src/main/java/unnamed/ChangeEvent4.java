package unnamed;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.function.Consumer;

/**
 * A group of records of the project, as it is stored (see {@link RecordStore}): its id, name,
 * description and comment, how many records it counts, when it was made and last changed, its
 * colour, priority, category, whether it is active, the group it is under, and the records and
 * groups that it holds.
 */
public class ChangeEvent4 implements ChangeHandler {

	/** The keys of a group in the map of {@link #toPropertyMap()} and {@link #fromPropertyMap(PropertyMap)}. */
	public static final String ID = "id", NAME = "name", DESCRIPTION = "description", COMMENT = "comment",
			COUNT = "count", CREATED = "created", MODIFIED = "modified", COLOR = "color", PRIORITY = "priority",
			ACTIVE = "active", PARENT = "parent", CATEGORY = "category";

	/**
	 * The category of a group, known by its code.
	 */
	public static class Category {
		private final String code;

		public Category(String code) {
			this.code = code == null ? "" : code;
		}

		public String getCode() {
			return code;
		}

		@Override
		public boolean equals(Object o) {
			return o instanceof Category && ((Category) o).code.equals(code);
		}

		@Override
		public int hashCode() {
			return code.hashCode();
		}

		@Override
		public String toString() {
			return code;
		}
	}

	private long id;
	private String name = "";
	private String description;
	private String comment;
	private long count;
	private Date createdAt = new Date();
	private Date modifiedAt;
	private Color color = Color.WHITE;
	private int priority;
	private boolean active = true;
	private ChangeEvent4 parent;
	private Category category = new Category("");
	private final List<Object> children = new ArrayList<>();

	public ChangeEvent4() {
	}

	/** A group with {@code id} and {@code name}. */
	public ChangeEvent4(long id, String name) {
		this.id = id;
		this.name = name == null ? "" : name;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name == null ? "" : name;
		touch();
	}

	/** @return the description, or null */
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
		touch();
	}

	/** @return the comment, or null */
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
		touch();
	}

	/** @return how many records the group counts */
	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public Date getCreatedAt() {
		return createdAt;
	}

	/** @return when the group last changed, or null when it did not change since it was made */
	public Date getModifiedAt() {
		return modifiedAt;
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color == null ? Color.WHITE : color;
		touch();
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
		touch();
	}

	public boolean isActive() {
		return active;
	}

	public void setActive(boolean active) {
		this.active = active;
		touch();
	}

	/** @return the group this one is under, or null */
	public ChangeEvent4 getParent() {
		return parent;
	}

	public void setParent(ChangeEvent4 parent) {
		this.parent = parent;
	}

	public Category getCategory() {
		return category;
	}

	public void setCategory(Category category) {
		this.category = category == null ? new Category("") : category;
		touch();
	}

	private void touch() {
		modifiedAt = new Date();
	}

	// Whether the group's records are drawn in the 3D viewers and in the map (the page viewers).
	private boolean drawnIn3d = true;
	private boolean drawnInMap = true;

	public boolean isDrawnIn3d() {
		return drawnIn3d;
	}

	public boolean isDrawnInMap() {
		return drawnInMap;
	}

	/** @return whether the group is drawn in {@code viewer}: a structure panel (3D) or a page viewer (map) */
	public boolean isDrawnIn(gui.OverlayPanel.Flags viewer) {
		if (viewer instanceof StructurePanel)
			return drawnIn3d;
		return viewer instanceof PageViewer && drawnInMap;
	}

	/**
	 * Sets whether the group is drawn where {@code kind} says ({@link ItemKind#DRAWN}: in the 3D viewers and the
	 * map).
	 * @param repaint whether the views are shown again
	 */
	public void setFlag(ItemKind kind, boolean value, boolean repaint) {
		switch (kind) {
			case DRAWN_IN_3D -> drawnIn3d = value;
			case DRAWN_IN_MAP -> drawnInMap = value;
			case DRAWN -> drawnIn3d = drawnInMap = value;
			default -> throw new IllegalArgumentException("Not a flag: " + kind);
		}
		touch();
		if (repaint)
			App.getInstance().notifyChanged();
	}

	/** The group's settings: its table's code and values by key (see {@link #getSetting(Object)}). */
	private final GroupSettings settings = new GroupSettings();

	/** @return the group's settings */
	public GroupSettings getSettings() {
		return settings;
	}

	/** @return the setting kept under {@code key} (the path of the group's document...), or null */
	public Object getSetting(Object key) {
		return settings.get(key);
	}

	/** @return the setting kept under {@code key} as text, or an empty text when it is not set */
	public String getString(Object key) {
		Object value = settings.get(key);
		return value == null ? "" : value.toString();
	}

	/** @return whether the group was stored: stored groups have an id */
	public boolean isPersisted() {
		return id > 0;
	}

	/** @return the group's status text: the setting {@code status}, else its id */
	public String getStatus() {
		String status = getString("status");
		return status.isEmpty() ? Long.toString(id) : status;
	}

	/** @return the project the group belongs to: the project open in the program, or null */
	public Project getOwnerProject() {
		return AppContext2.instance().getActiveProject();
	}

	/** @return who owns the group: the setting {@code owner}, else the user of this machine */
	public String getOwner() {
		String owner = getString("owner");
		return owner.isEmpty() ? DirectoryResolver.instance().getName() : owner;
	}

	/**
	 * @param date    the date
	 * @param created whether it is the date the group was made; else the date it last changed
	 */
	public void setDate(Date date, boolean created) {
		if (created)
			createdAt = date;
		else
			modifiedAt = date;
	}

	/** @return the code of the group's category (a validation state...), or null when it has none */
	public String getTypeName() {
		return category.getCode().isEmpty() ? null : category.getCode();
	}

	/** Puts {@code child}, a record ({@link ChangeEvent2}) or a group, in this group; a group gets this one as parent. */
	public void add(Object child) {
		if (child == null || children.contains(child))
			return;
		if (child instanceof ChangeEvent4)
			((ChangeEvent4) child).setParent(this);
		else if (child instanceof Unit2)
			((Unit2) child).setParent(this);
		children.add(child);
		count = children.size();
	}

	/** Takes {@code child} out of this group. */
	public boolean remove(Object child) {
		boolean removed = children.remove(child);
		if (removed && child instanceof ChangeEvent4 && ((ChangeEvent4) child).parent == this)
			((ChangeEvent4) child).parent = null;
		count = children.size();
		return removed;
	}

	/** @return the records and groups directly in this group */
	public List<Object> getChildren() {
		return new ArrayList<>(children);
	}

	private javafx.util.Pair<Object, Object> selectedItem;

	/** @return each record or group directly in this group, paired with this group, as it is offered for picking */
	public List<javafx.util.Pair<Object, Object>> getItems() {
		List<javafx.util.Pair<Object, Object>> items = new ArrayList<>();
		for (Object child : children)
			items.add(new javafx.util.Pair<>(child, this));
		return items;
	}

	/** @return the item picked last (see {@link #getItems()}), or null */
	public javafx.util.Pair<Object, Object> getSelectedItem() {
		return selectedItem;
	}

	public void setSelectedItem(javafx.util.Pair<Object, Object> item) {
		selectedItem = item;
	}

	/** Hands each record of this group and of the groups under it to {@code action}. */
	public void forEachLeaf(Consumer<ChangeEvent2> action) {
		for (ChangeEvent2 leaf : flatten(this))
			action.accept(leaf);
	}

	private TableNode node;

	/** @return the node that stands for this group in its project's tree, under the node of its parent group */
	public synchronized TableNode getNode() {
		if (node == null) {
			node = new TableNode(this);
			if (parent != null)
				parent.getNode().add(node);
		}
		return node;
	}

	/**
	 * Finds the group at {@code path} under this one, each part naming a group by its name.
	 *
	 * @param create     whether missing groups are made
	 * @param ignoreCase whether the names are compared whatever their case
	 * @param trim       whether the parts are taken without the blanks around them
	 * @param skipEmpty  whether empty parts are passed over (else an empty part names no group)
	 * @return the group, or null when one is missing and none is made
	 */
	public ChangeEvent4 resolve(String[] path, boolean create, boolean ignoreCase, boolean trim, boolean skipEmpty) {
		ChangeEvent4 group = this;
		for (String part : path) {
			String name = trim && part != null ? part.trim() : part;
			if (name == null || name.isEmpty()) {
				if (skipEmpty)
					continue;
				return null;
			}
			ChangeEvent4 found = null;
			for (Object child : group.getChildren())
				if (child instanceof ChangeEvent4) {
					String n = ((ChangeEvent4) child).getName();
					if (ignoreCase ? name.equalsIgnoreCase(n) : name.equals(n))
						found = (ChangeEvent4) child;
				}
			if (found == null) {
				if (!create)
					return null;
				found = new ChangeEvent4(0L, name);
				group.add(found);
				found.getNode();
			}
			group = found;
		}
		return group;
	}

	/** @return what tells the program of changes of this group: the program's item change listeners ({@link App#fire}) */
	public App getEvents() {
		return App.getObservers();
	}

	/** Hands each record and group under this group to {@code action}, a group before what it holds. */
	public void forEachElement(Consumer<Object> action) {
		for (Object child : getChildren()) {
			action.accept(child);
			if (child instanceof ChangeEvent4)
				((ChangeEvent4) child).forEachElement(action);
		}
	}

	/**
	 * @param root a record, a group, or anything else
	 * @return the record itself, the records of the group and of the groups under it, in their order,
	 *         or an empty list
	 */
	public static List<ChangeEvent2> flatten(Object root) {
		List<ChangeEvent2> leaves = new ArrayList<>();
		collect(root, leaves);
		return leaves;
	}

	private static void collect(Object node, List<ChangeEvent2> leaves) {
		if (node instanceof ChangeEvent2) {
			leaves.add((ChangeEvent2) node);
		} else if (node instanceof ChangeEvent4) {
			for (Object child : ((ChangeEvent4) node).children)
				collect(child, leaves);
		}
	}

	/** @return the stored fields of the group under the keys {@link #ID}, {@link #NAME}... */
	public PropertyMap toPropertyMap() {
		PropertyMap map = new PropertyMap();
		map.put(ID, Long.valueOf(id));
		map.put(NAME, name);
		map.put(DESCRIPTION, description);
		map.put(COMMENT, comment);
		map.put(COUNT, Long.valueOf(count));
		map.put(CREATED, new java.sql.Timestamp(createdAt.getTime()));
		map.put(MODIFIED, modifiedAt == null ? null : new java.sql.Timestamp(modifiedAt.getTime()));
		map.put(COLOR, color.getRed() + " " + color.getGreen() + " " + color.getBlue());
		map.put(PRIORITY, Integer.valueOf(priority));
		map.put(ACTIVE, Integer.valueOf(active ? 1 : 0));
		map.put(PARENT, Long.valueOf(parent == null ? 0L : parent.getId()));
		map.put(CATEGORY, category.getCode());
		return map;
	}

	/**
	 * @param map the stored fields, as {@link #toPropertyMap()} writes them; the parent is known by its id only
	 * @return the group they describe
	 */
	public static ChangeEvent4 fromPropertyMap(PropertyMap map) {
		ChangeEvent4 group = new ChangeEvent4();
		if (map == null)
			return group;
		group.id = toLong(map.get(ID));
		group.name = map.getString(NAME, "");
		group.description = (String) map.get(DESCRIPTION);
		group.comment = (String) map.get(COMMENT);
		group.count = toLong(map.get(COUNT));
		if (map.get(CREATED) instanceof Date)
			group.createdAt = new Date(((Date) map.get(CREATED)).getTime());
		if (map.get(MODIFIED) instanceof Date)
			group.modifiedAt = new Date(((Date) map.get(MODIFIED)).getTime());
		group.color = parseColor(map.get(COLOR));
		group.priority = (int) toLong(map.get(PRIORITY));
		group.active = map.get(ACTIVE) == null || toLong(map.get(ACTIVE)) != 0 || Boolean.TRUE.equals(map.get(ACTIVE));
		long parentId = toLong(map.get(PARENT));
		if (parentId != 0)
			group.parent = new ChangeEvent4(parentId, "");
		group.category = new Category(map.getString(CATEGORY, ""));
		return group;
	}

	private static long toLong(Object value) {
		if (value instanceof Number)
			return ((Number) value).longValue();
		if (value instanceof String && !((String) value).isBlank()) {
			try {
				return Long.parseLong(((String) value).trim());
			} catch (NumberFormatException e) {
				Log.logger.debug("Not a number: " + value);
			}
		}
		return 0L;
	}

	/** @return the colour of "red green blue", or white */
	private static Color parseColor(Object value) {
		if (value instanceof Color)
			return (Color) value;
		if (value instanceof String) {
			String[] parts = ((String) value).trim().split("\\s+");
			if (parts.length == 3) {
				try {
					return new Color(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
				} catch (IllegalArgumentException e) {
					Log.logger.debug("Not a colour: " + value);
				}
			}
		}
		return Color.WHITE;
	}

	@Override
	public String toString() {
		return name;
	}

	private boolean selected;

	/** @return the group's name */
	@Override
	public String getLabel() {
		return name;
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/** @return the stored fields of the group (see {@link #toPropertyMap()}) */
	@Override
	public PropertyMap getProperties() {
		return toPropertyMap();
	}

	/** Hands each object directly in this group that a report can describe (groups, line objects...) to {@code action}. */
	public void forEachChild(Consumer<ChangeHandler> action) {
		for (Object child : children)
			if (child instanceof ChangeHandler)
				action.accept((ChangeHandler) child);
	}

	/** @return the group as the scope its objects are placed in (see {@link #labelFor(ChangeEvent4)}) */
	public ChangeEvent4 getScope() {
		return this;
	}

	/**
	 * @param outer a group that holds this one, at any depth
	 * @return the names of the groups from below {@code outer} down to this one, joined by "/"; the whole
	 *         path from the top group when {@code outer} does not hold this group
	 */
	public String labelFor(ChangeEvent4 outer) {
		StringBuilder label = new StringBuilder();
		for (ChangeEvent4 group = this; group != null && group != outer; group = group.parent)
			label.insert(0, label.length() == 0 ? group.name : group.name + "/");
		return label.toString();
	}

	/**
	 * @param item     the object named
	 * @param withSelf whether the group's own name ends the prefix
	 * @return the names of the groups above {@code item} (with this one's when {@code withSelf}), each
	 *         followed by "_", to put before the object's name
	 */
	public String prefixFor(ChangeHandler item, boolean withSelf) {
		ChangeEvent4 last = withSelf ? this : parent;
		String path = last == null ? "" : last.labelFor(null);
		return path.isEmpty() ? "" : path.replace('/', '_') + "_";
	}

	/** Adds the group's line (its name and the index of its colour in {@code colors}), then its objects below it. */
	@Override
	public void appendLines(List<String> lines, int depth, ChangeHandler root, List<Color> colors, measure.Matrix matrix) {
		if (!colors.contains(color))
			colors.add(color);
		lines.add("\t".repeat(depth) + name + "\t" + colors.indexOf(color));
		forEachChild(child -> child.appendLines(lines, depth + 1, root, colors, matrix));
	}

	/** Adds the group's line, then its objects below it. */
	@Override
	public void appendLines(List<String> lines, int depth, ChangeHandler root, measure.Matrix matrix, String indent,
			boolean detailed) {
		ChangeHandler.super.appendLines(lines, depth, root, matrix, indent, detailed);
		forEachChild(child -> child.appendLines(lines, depth + 1, root, matrix, indent, detailed));
	}
}
