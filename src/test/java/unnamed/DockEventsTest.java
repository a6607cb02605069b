/*
 * Checks that an item added to and then removed from a store reaches a listener on the shared
 * application context. The add event carries the item and the remove event carries the session's
 * current folder. The test sets the folder and registers the listener first, drives the store,
 * then undoes both in a finally block. The context and session are process-wide, so leaving either
 * set would carry over into other tests.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The items the main window's store adds and removes reach the dock listeners on the program's context. */
class DockEventsTest {

	@Test
	void itemsAddedAndRemovedReachTheDockListenersWithTheSessionFolder(@TempDir Path dir) {
		Folder folder = new Folder(dir, null);
		List<Object> added = new ArrayList<>();
		List<Object> removedFrom = new ArrayList<>();
		DockListener listener = new DockListener() {
			public void onLayoutChanged(NavigationEvent event) {
			}

			public void onBeginChange(AttributeBase event) {
			}

			public void onEndChange(AttributeBase event) {
			}

			public void onItemAdded(AttributeHolder event) {
				added.add(event.getData().get("item"));
			}

			public void onItemRemoved(AttributeHolder event) {
				removedFrom.add(event.getData().get("folder"));
			}

			public void onItemUpdated(AttributeHolder event) {
			}
		};
		// The folder must be current before the store acts, because the removal event's "folder"
		// entry is expected to be this same object.
		AppContext2.currentSession().setCurrent(folder);
		AppContext2.getInstance().addListener(listener);
		try {
			ItemStore store = new ItemStore(null);
			Project item = new Project("a");
			store.add(item);
			store.remove(item);
			// The second removal of an item that is already gone is expected to fire nothing, so
			// removedFrom keeps a single entry.
			store.remove(item);
			assertEquals(List.of(item), added);
			assertEquals(List.of(folder), removedFrom);
		} finally {
			AppContext2.getInstance().removeListener(listener);
			AppContext2.currentSession().setCurrent(null);
		}
	}
}
