package unnamed;

import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One thread pool a drive (the root of a path), shared by all that read or write on it. */
public final class ExecutorFactory {
	private static final Map<Path, ExecutorService> pools = new HashMap<>();

	private ExecutorFactory() {
	}

	/** @return the pool of the drive {@code root} (null: the current one) */
	public static synchronized ExecutorService forPath(Path root) {
		Path key = root == null ? Paths.get("").toAbsolutePath().getRoot() : root;
		return pools.computeIfAbsent(key, k -> Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "io " + k);
			t.setDaemon(true);
			return t;
		}));
	}

	/** @return the threads kept for the pools' coordination: one a pool */
	public static synchronized int reservedThreads() {
		return pools.size();
	}
}
