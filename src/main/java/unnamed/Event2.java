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
}
