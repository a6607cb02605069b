/*
 * Checks that PovView keeps a history of the records it was given. Stepping back moves records
 * into a forward list. Stepping forward moves them back. Setting a new record empties the forward
 * list. A listener counts the history-change events along the way.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class PovViewTest {
	@Test
	void stepsBackAndForwardThroughTheRecordsShown() {
		PovView view = new PovView("view");
		List<ItemEvent.Type> heard = new ArrayList<>();
		view.addListener(e -> heard.add(e.getType()));
		DbRecord a = new DbRecord("a"), b = new DbRecord("b"), c = new DbRecord("c");
		view.setRecord(a);
		view.setRecord(b);
		view.setRecord(c);

		view.stepBack();
		view.stepBack();
		assertSame(a, view.getRecord());
		// After two steps back from c, the forward targets are listed nearest first: b, then c.
		assertArrayEquals(new String[] { "b", "c" }, view.getForwardTargets());

		view.stepForward();
		assertSame(b, view.getRecord());
		assertArrayEquals(new String[] { "a" }, view.getBackTargets());
		assertArrayEquals(new String[] { "c" }, view.getForwardTargets());

		// Setting c while b is current drops the forward list, even though c was the record ahead.
		view.setRecord(c);
		assertArrayEquals(new String[0], view.getForwardTargets());
		// Seven matches one history event for each of the seven calls above: three sets, two steps
		// back, one step forward and one more set.
		assertEquals(7, heard.stream().filter(t -> t == ItemEvent.Type.EVT_TYPE_HISTORY_CHANGE).count());
	}
}
