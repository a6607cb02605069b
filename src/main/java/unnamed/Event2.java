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
}
