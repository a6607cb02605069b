package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An item of the project, made in a {@link PlacedItem}: its number, name and group, where it is in its
 * life, its value and detail, its properties and attributes, and the items it refers to and that
 * refer to it.
 */
public class Item4 implements ItemSource {

	/** Where an item is in its life. */
	public enum Status {
		NEW("New"), MODIFIED("Modified"), SAVED("Saved");

		private final String description;

		Status(String description) {
			this.description = description;
		}

		/** @return the text shown for the status */
		public String getDescription() {
			return description;
		}
	}

	private final PlacedItem container;
	private final long identifier;
	private String name;
	private Folder group;
	private Status status = Status.NEW;
	private Object value;
	private String detail = "";
	private final PropertyMap properties = new PropertyMap();
	private final Map<String, String> attributes = new HashMap<>();
	private final List<ItemSource> references = new ArrayList<>();
	private final List<Item4> referencedBy = new ArrayList<>();

	/**
	 * Makes an item in {@code container}: it is added to its items.
	 *
	 * @param container  the placed item it is made in
	 * @param identifier its number
	 * @param name       its name
	 * @param group      the folder it is filed in
	 */
	public Item4(PlacedItem container, long identifier, String name, Folder group) {
		this.container = container;
		this.identifier = identifier;
		this.name = name;
		this.group = group;
		container.getItems().add(this);
	}

	/** @return the placed item the item was made in */
	public PlacedItem getContainer() {
		return container;
	}

	public long getIdentifier() {
		return identifier;
	}

	@Override
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
		touch();
	}

	/** @return the folder the item is filed in */
	public Folder getGroup() {
		return group;
	}

	public Status getStatus() {
		return status;
	}

	public void setStatus(Status status) {
		this.status = status;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
		touch();
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
		touch();
	}

	/** @return the property {@code name}, or null */
	public Object getProperty(String name) {
		return properties.get(name);
	}

	public void setProperty(String name, Object value) {
		properties.put(name, value);
		touch();
	}

	/** @return the attribute {@code name}, or null */
	public String getAttribute(String name) {
		return attributes.get(name);
	}

	public void setAttribute(String name, String value) {
		attributes.put(name, value);
		touch();
	}

	/** @return the items this one refers to, in the order they were added (the list itself) */
	public List<ItemSource> getReferences() {
		return references;
	}

	/** Makes the item refer to {@code item}, once. */
	public void addReference(Item4 item) {
		if (!references.contains(item)) {
			references.add(item);
			touch();
		}
	}

	/** @return the items that refer to this one (the list itself) */
	public List<Item4> getReferencedBy() {
		return referencedBy;
	}

	/** A saved item that changes is modified. */
	private void touch() {
		if (status == Status.SAVED)
			status = Status.MODIFIED;
	}

	@Override
	public String toString() {
		return name;
	}
}
