/*
 * Uses an empty class that implements EventSource, so every behaviour checked here comes from the
 * interface's own methods.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

/** An event source tells its listeners of its events, in order, until one of them stops the event. */
class EventSourceTest {

	private static class Source implements EventSource {
	}

	@Test
	void listenersHearEventsOfTheirKindUntilOneStopsIt() {
		Source source = new Source();
		List<String> heard = new ArrayList<>();
		// The "selection" handler hears only SELECTION_CHANGED, while the ANYTHING handler hears
		// every type.
		source.onEvent(EventType.SELECTION_CHANGED, () -> heard.add("selection"));
		source.onEvent(EventType.ANYTHING, () -> heard.add("any"));
		source.addListener(event -> {
			heard.add("stopper:" + event.getType());
			if (event.getSource() == source)
				event.stopPropagation();
		});
		source.addListener(event -> heard.add("after stop"));

		// Handlers run in the order they were registered, and the stopper stops propagation, so
		// "after stop" is never heard.
		source.fire(EventType.MULTI_SELECTION);
		assertEquals(List.of("any", "stopper:MULTI_SELECTION"), heard);

		heard.clear();
		source.fire(EventType.SELECTION_CHANGED);
		assertEquals(List.of("selection", "any", "stopper:SELECTION_CHANGED"), heard);

		// After removeAllListeners nothing is heard, including the handlers registered through
		// onEvent.
		source.removeAllListeners();
		heard.clear();
		source.fire(EventType.SELECTION_CHANGED);
		assertEquals(List.of(), heard);
	}
}
