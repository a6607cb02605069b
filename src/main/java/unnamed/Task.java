package unnamed;

import java.util.Calendar;

/**
 * A task of a scheduled {@link Event2}: it works on one item, keyed as the item is, from a start
 * to an end date.
 */
public class Task {
	private final Event2 owner;
	private Project project;
	private String key;
	private Event2 event;
	private Group path;
	private Calendar startDate;
	private Calendar endDate;
	private boolean overlapping;

	/** @param owner the event the task was made for */
	public Task(Event2 owner) {
		this.owner = owner;
		this.event = owner;
	}

	public Event2 getOwner() {
		return owner;
	}

	/** @return the item the task works on */
	public Project getProject() {
		return project;
	}

	public void setProject(Project project) {
		this.project = project;
	}

	/** @return the same as {@link #getProject()} */
	public Project getTarget() {
		return project;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public Event2 getEvent() {
		return event;
	}

	public void setEvent(Event2 event) {
		this.event = event;
	}

	/** @return the group the task follows, or null */
	public Group getPath() {
		return path;
	}

	public void setPath(Group path) {
		this.path = path;
	}

	/** @return the name of the task: that of its item */
	public String getName() {
		return project != null ? project.getName() : key;
	}

	public Calendar getStartDate() {
		return startDate;
	}

	public void setStartDate(Calendar startDate) {
		this.startDate = startDate;
	}

	public Calendar getEndDate() {
		return endDate;
	}

	public void setEndDate(Calendar endDate) {
		this.endDate = endDate;
	}

	public boolean isOverlapping() {
		return overlapping;
	}

	public void setOverlapping(boolean overlapping) {
		this.overlapping = overlapping;
	}

	@Override
	public String toString() {
		return String.valueOf(getName());
	}
}
