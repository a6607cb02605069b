/*
 * Checks ThreadLocalRegistry. Each thread gets one instance of its own, and repeated calls return
 * it. The registry lists every instance made, in order of creation. A second test races eight
 * threads many times to check that none is missing from the list.
 */
package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.concurrent.CyclicBarrier;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

/** One instance per thread, and the list of all of them. */
class ThreadLocalRegistryTest {
	@Test
	void eachThreadGetsItsOwnInstanceAndTheRegistryKnowsThemAll() throws Exception {
		ThreadLocalRegistry<StringBuilder> registry = new ThreadLocalRegistry<>(StringBuilder::new);
		StringBuilder mine = registry.get();
		// A second get on the same thread returns the same instance.
		assertSame(mine, registry.get());
		AtomicReference<StringBuilder> other = new AtomicReference<>();
		Thread t = new Thread(() -> other.set(registry.get()));
		t.start();
		t.join();
		assertNotSame(mine, other.get());
		// The list holds this thread's instance first, then the other thread's.
		assertEquals(List.of(mine, other.get()), registry.getInstances());
	}

	@Test
	void threadsThatAskAtOnceAreAllListed() throws Exception {
		// Two hundred rounds make an overlap of the eight get calls likely at least once.
		for (int round = 0; round < 200; round++) {
			ThreadLocalRegistry<Object> registry = new ThreadLocalRegistry<>(Object::new);
			// The barrier releases all eight threads together, so their get calls overlap.
			CyclicBarrier together = new CyclicBarrier(8);
			Thread[] threads = new Thread[8];
			for (int i = 0; i < threads.length; i++) {
				threads[i] = new Thread(() -> {
					try {
						together.await();
					} catch (Exception e) {
						throw new IllegalStateException(e);
					}
					registry.get();
				});
				threads[i].start();
			}
			for (Thread thread : threads)
				thread.join();
			// Every thread's instance must be listed, eight per round.
			assertEquals(threads.length, registry.getInstances().size());
		}
	}
}
