package unnamed;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.jupiter.api.Test;

/** One instance per thread, and the list of all of them. */
class ThreadLocalRegistryTest {
	@Test
	void eachThreadGetsItsOwnInstanceAndTheRegistryKnowsThemAll() throws Exception {
		ThreadLocalRegistry<StringBuilder> registry = new ThreadLocalRegistry<>(StringBuilder::new);
		StringBuilder mine = registry.get();
		assertSame(mine, registry.get());
		AtomicReference<StringBuilder> other = new AtomicReference<>();
		Thread t = new Thread(() -> other.set(registry.get()));
		t.start();
		t.join();
		assertNotSame(mine, other.get());
		assertEquals(List.of(mine, other.get()), registry.getInstances());
	}
}
