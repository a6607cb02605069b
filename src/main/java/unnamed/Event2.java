package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A scheduled event of an {@link ItemStore}: the tasks it runs, from a start time on.
 */
public class Event2 {
	private final Object source;
	private final List<Task> tasks = new ArrayList<>();
	private Calendar startTime;

	/** @param source what the event belongs to, may be null */
	public Event2(Object source) {
		this.source = source;
	}

	public Object getSource() {
		return source;
	}

	/** @return the name of the event: the text of what it belongs to, or "" */
	public String getName() {
		return source != null ? source.toString() : "";
	}

	/** @return the tasks of the event, in their order */
	public List<Task> getTasks() {
		return tasks;
	}

	/** Adds a task, once. */
	public void addTask(Task task) {
		if (task != null && !tasks.contains(task))
			tasks.add(task);
	}

	public void removeTask(Task task) {
		tasks.remove(task);
	}

	private final List<Item> items = new ArrayList<>();

	/** @return the first item of the event named {@code name}, or null */
	public Item findItem(String name) {
		for (Item item : items)
			if (name.equals(item.getName()))
				return item;
		return null;
	}

	/** @return when the event starts, or null when it is not scheduled */
	public Calendar getStartTime() {
		return startTime;
	}

	public void setStartTime(Calendar startTime) {
		this.startTime = startTime;
	}

	private Calendar endTime;
	private Event2 parent;
	private Timeline timeline;
	private geometry.Matrix4 matrix;

	/** @return when the event ends: its own end, else its start */
	public Calendar getEndTime() {
		return endTime != null ? endTime : startTime;
	}

	public void setEndTime(Calendar endTime) {
		this.endTime = endTime;
	}

	/** @return the event this one is nested in, or null for a top event */
	public Event2 getParent() {
		return parent;
	}

	public void setParent(Event2 parent) {
		this.parent = parent;
	}

	/** @return how deep the event is nested: 0 for a top event */
	public int getDepth() {
		int depth = 0;
		for (Event2 e = parent; e != null; e = e.parent)
			depth++;
		return depth;
	}

	public boolean isNested() {
		return parent != null;
	}

	/** @return the time line the event plays on: its own, else its parent's, or null */
	public Timeline getTimeline() {
		return timeline != null || parent == null ? timeline : parent.getTimeline();
	}

	public void setTimeline(Timeline timeline) {
		this.timeline = timeline;
	}

	/** @return the event's placement, which the entities in it are placed relative to: the identity when unset */
	public geometry.Matrix4 getMatrix() {
		if (matrix == null) {
			matrix = new geometry.Matrix4();
			matrix.setIdentity();
		}
		return matrix;
	}

	public void setMatrix(geometry.Matrix4 matrix) {
		this.matrix = matrix;
	}

	private String id;
	private String eventName;
	private String text;
	private TrackMode trackMode;
	private final List<Entity> pages = new ArrayList<>();

	/**
	 * An event of the account screen, which belongs to nothing.
	 *
	 * @param id     its number
	 * @param name   its name
	 * @param text   its description
	 * @param time   when it starts, in milliseconds; 0 or less when it is not scheduled
	 * @param matrix its placement, may be null
	 */
	public Event2(String id, String name, String text, long time, geometry.Matrix4 matrix) {
		this((Object) null);
		this.id = id;
		this.eventName = name;
		this.text = text;
		if (time > 0) {
			startTime = Calendar.getInstance();
			startTime.setTimeInMillis(time);
		}
		this.matrix = matrix;
	}

	public String getId() {
		return id;
	}

	/** @return the name the event was given, else {@link #getName()} */
	public String getEventName() {
		return eventName != null ? eventName : getName();
	}

	public void setEventName(String eventName) {
		this.eventName = eventName;
	}

	/** @return the description of the event, or null */
	public String getText() {
		return text;
	}

	/** @return how the event's accounts follow the scene, or null when it was not chosen */
	public TrackMode getTrackMode() {
		return trackMode;
	}

	public void setTrackMode(TrackMode trackMode) {
		this.trackMode = trackMode;
	}

	/** @return the accounts (the scheduled pages) of the event, in their order */
	public List<Entity> getPages() {
		return pages;
	}

	/** Schedules the accounts in the event: each that it lacks is added, in their order, and belongs to it. */
	public void setSchedules(List<? extends Entity> schedules) {
		if (schedules == null)
			return;
		for (Entity account : schedules) {
			account.setContainer(this);
			if (!pages.contains(account))
				pages.add(account);
		}
	}
}
