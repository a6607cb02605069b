/*
 * Checks SequenceManager over an item store. Ids come from nextId. Updating and then adding the
 * same event leaves one copy, which becomes the container of its accounts. Looking up a project
 * tries the name before the key.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The events of the store as the account screen saves them (its OK) and looks up what its table names. */
class SequenceManagerTest {

	@Test
	void savedEventIsNumberedAfterTheHighestAndStoredOnceWithItsAccounts() {
		ItemStore store = new ItemStore(null);
		SequenceManager events = new SequenceManager(store);
		events.addEvent(new Event2(events.nextId(), "first", "", 0L, null));
		// After one event is stored, nextId gives "2" to the second.
		Event2 event = new Event2(events.nextId(), "second", "", 0L, null);
		Entity account = new Entity("account", null);
		event.setSchedules(List.of(account));

		events.updateEvent(event);
		// Added after updateEvent, the event is still stored only once.
		events.addEvent(event);

		assertEquals("2", event.getId());
		assertEquals(1, events.getEvents().stream().filter(e -> e == event).count());
		// Saving the event makes it the container of each account in its schedules.
		assertSame(event, account.getContainer());
	}

	@Test
	void tableFindsAnItemByItsNameBeforeItsKey() {
		ItemStore store = new ItemStore(null);
		Project named = new Project("wall");
		Project keyed = new Project("door");
		// keyed is named "door" but has the key "wall", the same text as named's name.
		keyed.setKey("wall");
		store.add(keyed);
		store.add(named);

		// Although keyed was stored first, the name match wins for "wall".
		assertSame(named, new SequenceManager(store).getProject("wall"));
		assertSame(keyed, new SequenceManager(store).getProject("door"));
	}
}
