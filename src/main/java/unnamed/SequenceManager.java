package unnamed;

import java.util.List;

/**
 * The events of an {@link ItemStore} as the account screen edits them: the list of events, the number a new
 * event gets, adding and updating an event, and the items and groups its tasks name.
 */
public class SequenceManager {
	private final ItemStore store;

	/** @param store the store whose events are managed */
	public SequenceManager(ItemStore store) {
		this.store = store;
	}

	/** @return the store's events, in their order */
	public List<Event2> getEvents() {
		return store.getEvents();
	}

	/** @return the number of a new event: one more than the highest number an event has, at least 1 */
	public String nextId() {
		long highest = 0;
		for (Event2 event : store.getEvents()) {
			try {
				highest = Math.max(highest, Long.parseLong(String.valueOf(event.getId()).trim()));
			} catch (NumberFormatException e) {
				// an event without a number takes none
			}
		}
		return String.valueOf(highest + 1);
	}

	/** Adds {@code event} to the store, once. */
	public void addEvent(Event2 event) {
		store.addEvent(event);
	}

	/** Tells the store that {@code event} changed. */
	public void updateEvent(Event2 event) {
		store.update(event);
	}

	/** @return the store's item of that name or key, or null */
	public Project getProject(String name) {
		return store.findProject(name);
	}

	/** @return the store's group of that name, or null */
	public Group getGroup(String name) {
		return store.findGroup(name);
	}
}
