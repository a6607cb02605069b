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

	private Editable editable;
	private PropertyMap storedProperties = new PropertyMap();
	private final SliderSpec.Set sliderSpecs = new SliderSpec.Set();
	private Timeline timeline;
	private final ArrayList<Item4> children = new ArrayList<>();
	private final List<Keyframe> keyframes = new ArrayList<>(List.of(new Keyframe()));

	/** @return the object the item places in the scene, or null */
	public Editable getEditable() {
		return editable;
	}

	/** Gives the item the object it places; the object's state now is the one the item keeps ({@link #update()}). */
	public void setEditable(Editable editable) {
		this.editable = editable;
		update();
	}

	/** @return the sliders the item's transform window shows */
	public SliderSpec.Set getSliderSpecs() {
		return sliderSpecs;
	}

	/** @return the span of time the item's animation plays over, or null when it has none */
	public Timeline getTimeline() {
		return timeline;
	}

	public void setTimeline(Timeline timeline) {
		this.timeline = timeline;
	}

	/** @return the start of the item's timeline (it must have one) */
	public java.util.Calendar getStartTime() {
		return timeline.getStart();
	}

	/** @return the end of the item's timeline (it must have one) */
	public java.util.Calendar getEndTime() {
		return timeline.getEnd();
	}

	/** @return the state of its object that the item keeps: what moves start from and a reset goes back to */
	public PropertyMap getStoredProperties() {
		return storedProperties;
	}

	/** Puts the item's object back to {@code state} (its settings and transform, see {@link Editable#getTransforms()}). */
	public void applyProperties(PropertyMap state) {
		if (editable != null && state != null)
			editable.applyTransform(MatUtil.identity(), state, false, true);
	}

	/** The item keeps the state its object has now (none without an object). */
	public void update() {
		storedProperties = editable != null ? editable.getTransforms() : new PropertyMap();
	}

	/** Places the item's object where its keys put it at the start of its timeline. */
	public void updateTimeline() {
		if (timeline != null)
			seek(timeline.getStart().getTimeInMillis());
	}

	/** Places the item's object where the first of its tracks that holds keys puts it at {@code time} (ms). */
	public void seek(long time) {
		seek(0, time, null, false);
	}

	/**
	 * Places the item's object where its tracks from {@code from} on put it at {@code time} (ms).
	 *
	 * @param then     run once the object is placed, or null
	 * @param relative whether {@code time} counts from the start of the item's timeline
	 */
	public void seek(int from, long time, Runnable then, boolean relative) {
		long at = relative && timeline != null ? timeline.getStart().getTimeInMillis() + time : time;
		if (editable != null)
			for (Keyframe track : keyframes.subList(Math.min(from, keyframes.size()), keyframes.size())) {
				geometry.Matrix4 transform = track.transformAt(at);
				if (transform != null) {
					editable.setTransform(new measure.Matrix(transform), storedProperties, true, true, false);
					break;
				}
			}
		if (then != null)
			then.run();
	}

	/** @return the items of the item's sub-objects, which move with it (the list itself) */
	public ArrayList<Item4> getChildren() {
		return children;
	}

	/** @return the item's animation tracks: one at first, empty (the list itself) */
	public List<Keyframe> getKeyframes() {
		return keyframes;
	}

	/** @return the transform the state {@code state} holds ({@link Project#STATE_MATRIX}), else {@code item}'s own */
	public static geometry.Matrix4 getTransform(PropertyMap state, Editable item) {
		Object kept = state != null ? state.get(Project.STATE_MATRIX) : null;
		geometry.Matrix4 result = new geometry.Matrix4();
		if (kept instanceof org.jogamp.vecmath.Matrix4f)
			result.set((org.jogamp.vecmath.Matrix4f) kept);
		else if (kept instanceof org.jogamp.vecmath.Matrix4d)
			result.set((org.jogamp.vecmath.Matrix4d) kept);
		else
			result.set(item.getTransform());
		return result;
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
