/*
 * Runs ProcessingService over two elements with their own option maps and listens to the task's
 * events until the end event. It then checks three things: the events came in order, both elements
 * were marked for refresh, and the options reached the log. An empty element list yields no task
 * at all.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** The main window's processing run marks each element and reports its steps. */
class ProcessingServiceTest {
	@Test
	void runMarksElementsAndReportsEachStep() throws Exception {
		ElementData a = new ElementData();
		ElementData b = new ElementData();
		ReadOptions log = new ReadOptions();
		// A copy-on-write list lets the listener append from whatever thread runs the task, while
		// the test thread reads it after the latch.
		List<Integer> types = new CopyOnWriteArrayList<>();
		CountDownLatch done = new CountDownLatch(1);
		PropertyMap options = new PropertyMap();
		// Only element a gets the "fast" option, which the log check below looks for.
		options.put("fast", true);

		ProgressTask task = ProcessingService.startProcessing(List.of(a, b), List.of(options, new PropertyMap()),
				"run", new PropertyMap(), log);
		// The listener is added before start(), so no event can be fired before it is there.
		task.addListener(event -> {
			int type = (Integer) event.getProperties().get(ProcessingService.KEY_TYPE);
			types.add(type);
			if (type == ProcessingService.TYPE_END)
				done.countDown();
		});
		task.start();

		// Waits at most five seconds for the end event; a false result fails the test instead of
		// hanging it.
		assertTrue(done.await(5, TimeUnit.SECONDS));
		// One start event, one step per element (two here), then one end event.
		assertEquals(List.of(ProcessingService.TYPE_START, ProcessingService.TYPE_STEP, ProcessingService.TYPE_STEP,
				ProcessingService.TYPE_END), types);
		assertTrue(a.needsRefresh() && b.needsRefresh());
		assertTrue(log.getMessages().get(0).contains("fast"));
		// With no elements, startProcessing returns null rather than a task, even with null
		// properties.
		assertNull(ProcessingService.startProcessing(List.of(), List.of(), "run", null, log));
	}
}
